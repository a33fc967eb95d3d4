package jaldanor.timeWorkedPro.controls.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MotionEvent;

import java.util.ArrayList;

import jaldanor.timeWorkedPro.controls.DetailsToggleView;
import jaldanor.util.DisplayCompatibility;
import jaldanor.util.DrawUtils;

/**
 * Draws series of segment bars, a grid, labels and a legend into an offscreen bitmap. bufferDirty
 * set to true means the bitmap must be repainted on the next onDraw; otherwise the cached bitmap
 * is only copied.
 */
public class BarsChartView extends DetailsToggleView {
	
	private ArrayList<ChartSegment[]> dataSeries;
	private String[] labels;
	private int[] gridValues;
	
	private ArrayList<Pair<String,Integer>> legend;
	private int legendRows;
	
	private int gridColor;
	private int firstGridColor;
	private int textColor;
	private int textSize;
	private String unitSuffix;
	private String noDataMessage;
	
	//Region where the grid and the bars are drawn
	private RectF plotRect;
	
	private RectF axisRect; //Region for show axis under the bars chart
	
	private RectF legendRect;
	private RectF barRect;
	
	private int chartWidth;
	private int chartHeight;
	private int gridMax;
	private int gridMin;
	
	//Max and min values of the data segments.
	private float dataMax;
	private float dataMin;
	
	private boolean overlapMode;
	
	private Paint paint;
	private Bitmap buffer;
	private Canvas bufferCanvas;
	private boolean bufferDirty;
	
	private BarsChartListener clickListener;
	
	/**
	 * Calculates width dimension for the chart view based on the specified spec.
	 * @param widthMeasureSpec Actual width spec for the view.
	 * @return Width calculated size.
	 */
	private int resolveWidth(int widthMeasureSpec) {
		// UNSPECIFIED uses the last measured width (100 before the first size change). AT_MOST and
		// EXACTLY both take the full spec size.
		int result = chartWidth;
		int specMode = MeasureSpec.getMode(widthMeasureSpec);
		int specSize = MeasureSpec.getSize(widthMeasureSpec);

        if (specMode != MeasureSpec.AT_MOST && specMode != MeasureSpec.EXACTLY) {
        	//If no specs specified use the chart measure properties.
            result = chartWidth;
        } else if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY) {
            //If specified by the container it enforces the return result.
            result = specSize;
        }

        return result;
	}

	/**
	 * Calculates height dimension for the chart view based on the specified spec.
	 * @param heightMeasureSpec Actual height spec for the view.
	 * @return Height calculated size.
	 */
	private int resolveHeight(int heightMeasureSpec) {
		int result = chartHeight;
		int specMode = MeasureSpec.getMode(heightMeasureSpec);
		int specSize = MeasureSpec.getSize(heightMeasureSpec);

        if (specMode != MeasureSpec.AT_MOST && specMode != MeasureSpec.EXACTLY) {
        	//If no specs specified use the chart measure properties.
            result = chartHeight;
        } else if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY) {
            //If specified by the container it enforces the return result.
            result = specSize;
        }
        
        return result;
	}

	/**
	 * Detects if the system can draw the full body of the chart based on
	 * values passed.
	 * @return <code>true</code> if has data enough for plot the chart,
	 * <code>false</code> if not data exists or is wrong.
	 */
	private boolean hasData() {
		// Needs at least one non-empty series and a nonzero range; with dataMax == dataMin there
		// is no span to scale the grid against.
		boolean hasData = false;
		
		for (ChartSegment[] segmentArray: dataSeries)
			if ((segmentArray != null) && (segmentArray.length > 0)) {
				hasData = true;
				break;
			}
	
		hasData &= dataMax != dataMin;
		
		return hasData;
	}
	
	/**
	 * Initialize the buffer to draw the chart.
	 */
	private void prepareBuffer() {
		// When a repaint is already pending, the existing bitmap is kept. Otherwise a new bitmap
		// is allocated at the current size and marked for repaint.
		if (!bufferDirty) {
			buffer = Bitmap.createBitmap(chartWidth, chartHeight, Bitmap.Config.ARGB_8888);
			bufferCanvas = new Canvas(buffer);
			bufferDirty = true;
		}
	}
	
	/**
	 * Recreates the buffer to draw the chart.
	 */
	private void recreateBuffer() {
		// Always reallocates at the current size, whatever the dirty state.
		buffer = Bitmap.createBitmap(chartWidth, chartHeight, Bitmap.Config.ARGB_8888);
		bufferCanvas = new Canvas(buffer);
		bufferDirty = true;
	}
	
	/**
	 * Refresh the chart with the specified data.
	 * @param data Array of series with the data for each one segment.
	 * @param chartLabels Array of strings with the list of labels for each data block.
	 * @param chartGridValues Value for each grid how to show horizontally on the chart. All values must be sorted
	 * @param suffix Suffix appended to the grid values, or <code>null</code> for none.
	 */
	public void setData(ArrayList<ChartSegment[]> data, String[] chartLabels, int[] chartGridValues, String suffix) {
		if (data != null) {
			dataSeries = data;
			labels = chartLabels;
			unitSuffix = suffix != null ? suffix : "";
			
			// Sentinels, so the first non-null segment replaces both values. dataMax is taken from
			// getFrom (bar top) and dataMin from getTo (bar bottom).
			dataMax = -Integer.MAX_VALUE;
			dataMin = Integer.MAX_VALUE;
			
			for (ChartSegment[] segmentArray: dataSeries) {
				if (segmentArray != null)
					for (int i = 0; i < segmentArray.length; i++) {
						ChartSegment element = segmentArray[i];
						
						if (element != null) {
							if (element.getFrom() > dataMax)
								dataMax = element.getFrom();
							
							if (element.getTo() < dataMin)
								dataMin = element.getTo();
						}
					}
			}
			
			// Automatic grid. Example: data 3.2..57.8 gives gridMin 3 and gridMax 58, so 55 lines.
			// Dividing by ten gives 5 lines with multiply 10, plus 2 makes 7. gridMin rounds to 0,
			// so the values are 0,10,...,60.
			if (chartGridValues == null || chartGridValues.length<=0) {
				gridMin = (int)(dataMin);
				gridMax = (int)(dataMax)+1;
				
				int multiply = 1;
				int gridLines = gridMax - gridMin;

				while (gridLines > 20) {
					gridLines /= 10;
					multiply*=10;
				}
				gridLines += 2;
				gridMin = gridMin / multiply * multiply;

				gridValues = new int[gridLines];
				
				for (int i=0; i < gridValues.length; i++) {
					gridValues[i] = gridMin + i*multiply;
				}
			} else {
				if (chartGridValues.length > 0) {
					gridMin = chartGridValues[0];
										
					// gridMax is set 10% above the last value (last 40 -> 44). The values are
					// expected to be in ascending order.
					gridMax = (int)(chartGridValues[chartGridValues.length-1] * 1.1);
				}
			
				gridValues = chartGridValues;
			}
			
			// Marks the buffer for repaint; invalidate then schedules onDraw.
			prepareBuffer();
			
			invalidate();
		}
	}
	
	@Override
	public void setLessIcons(int resLess, int resLessOver) {
		super.setLessIcons(resLess, resLessOver);
		// An icon change alters the drawn image, so the buffer is marked for repaint.
		prepareBuffer();
	}

	@Override
	public void setPlusIcons(int resPlus, int resPlusOver) {
		super.setPlusIcons(resPlus, resPlusOver);
		prepareBuffer();
	}
	
	public float getChartMaxValue() {
		 return dataMax;
	}
	
	public float getChartMinValue() {
		 return dataMin;
	}
	
	/**
	 * Sum of the bare text widths at the current paint size, with no spacing between items.
	 */
	public float getTextLegendWidth() {
		float result = 0;
		
		if (legend != null && paint != null) {
			for (Pair<String, Integer> textItem: legend) {
				result += paint.measureText(textItem.first);
			}
		}
		
		return result;
	}
	
	@Override
	protected void onDraw(Canvas c) {
		if (bufferDirty) {
	
			if (hasData()) {
				float textMargin = chartWidth * 0.02f;
	
				// Each series gets an equal slot; the 2 px leave a pixel at each end of the plot.
				float slotWidth = (plotRect.width()-2) / dataSeries.size();
				float halfSlotWidth = slotWidth/2;
				
				// Pixels per data unit between gridMin and gridMax.
				float heightFactor = plotRect.height() / (gridMax-gridMin);
				
				//Print the grid lines.
				paint.setTextAlign(Paint.Align.RIGHT);
				
				// Every grid value except the last one gets a line and a label.
				for (int i = 0; i < gridValues.length-1; i++) {
					if (i != 0)
						paint.setColor(gridColor);
					else
						paint.setColor(firstGridColor);
					
					float y = plotRect.bottom - (gridValues[i]-gridMin)*heightFactor;
					bufferCanvas.drawLine(plotRect.left, y, plotRect.right, y, paint);
					
					paint.setColor(textColor);
					
					if (unitSuffix != null) {
						// The ":00" suffix treats values as hours and wraps them modulo 24 (26 ->
						// "2:00").
						bufferCanvas.drawText((":00".equals(unitSuffix) ? gridValues[i]%24 : gridValues[i]) + unitSuffix, plotRect.left - textMargin, y + 5, paint);
					}
				}
				
				if (labels != null) {
					int total = labels.length;
					
					paint.setTextAlign(Paint.Align.CENTER);
					
					float labelMargin = chartHeight * 0.06f;
					// Label columns are spaced by the number of labels, not the number of series,
					// and each label is centred in its column.
					float xFactor = plotRect.width()/total;
					
					for (int i = 0; i < labels.length; i++) {
						if (i != 0)
							paint.setColor(gridColor);
						else
							paint.setColor(firstGridColor);
						
						float x = plotRect.left + i*xFactor;
						bufferCanvas.drawLine(x, plotRect.bottom, x, plotRect.top, paint);
						
						paint.setColor(textColor);
						
						if (labels[i] != null) {
							bufferCanvas.drawText(labels[i], x + 0.5f * xFactor, plotRect.bottom + labelMargin, paint);
						}
					}
				}
				
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setAntiAlias(true);
				
				for (int i = 0; i < dataSeries.size(); i++) {
					ChartSegment[] segmentArray = dataSeries.get(i);
					
					if (segmentArray != null && segmentArray.length != 0) {
						//Build the bars for the present data series.
						
						float internalBarWidth = slotWidth/segmentArray.length;
						
						for (int j = 0; j < segmentArray.length; j++) {
							ChartSegment element = segmentArray[j];
							
							if (element != null) {
								paint.setAntiAlias(true);
								paint.setTypeface(Typeface.DEFAULT);
								
								paint.setColor(element.getColor());
								
								// Heights are measured from gridMin; getFrom gives the top edge
								// and getTo the bottom edge.
								float endHeight = (element.getTo()-gridMin)*heightFactor;
								float startHeight = (element.getFrom()-gridMin) * heightFactor;
								
								// Corner radius is 15% of the smaller of the bar's height and
								// width.
								float roundxy = Math.min((startHeight-endHeight)*0.15f, internalBarWidth*0.15f);
								
								float barDrawLeftMargin;
								float barDrawWidthMargin;
								
								// In overlap mode every segment fills the whole slot, and later
								// segments paint over earlier ones. Otherwise the segments sit
								// side by side.
								if (!overlapMode) {
									barDrawLeftMargin = j*internalBarWidth;
									barDrawWidthMargin = internalBarWidth;
								} else {
									barDrawLeftMargin = 0;
									barDrawWidthMargin = slotWidth;
								}
								
								// A 1 px inset on each side keeps adjacent bars apart.
								barRect.set(i*slotWidth + plotRect.left + barDrawLeftMargin + 1, plotRect.bottom - startHeight,
										i*slotWidth + plotRect.left + barDrawLeftMargin + barDrawWidthMargin - 1, plotRect.bottom - endHeight - 1); 
								
								bufferCanvas.drawRoundRect(barRect, roundxy, roundxy, paint);
								
								//Write the text for the element segment
								String text = element.getLabel();
																
								if (text != null && !text.equals("")) {
									float textXMargin;
									paint.setAntiAlias(false);
									
									paint.setColor(element.getColor());

									if (!overlapMode) {
										textXMargin = j*internalBarWidth + 0.5f*internalBarWidth;
									} else {
										textXMargin = halfSlotWidth;
									}
									
									// The segment label is drawn 5 px above the bar top, in the
									// bar's colour.
									bufferCanvas.drawText(text, textXMargin + i*slotWidth + plotRect.left, plotRect.bottom - startHeight - 5, paint);
								}
							}
						}
					}
				}
				
				//Write the legends
				
				//Compute the max rows needed for the legend.
				legendRows = 1;
				// At most two legend rows. A second row is used when the summed text width leaves
				// no room for two detail icons.
				if (getTextLegendWidth() > legendRect.width() - getDetailedPlusWidth() * 2)
					legendRows++;
	
				// For an odd count, the first row gets the extra item (5 items -> 3 per row).
				int legendRowSize = legend.size()/legendRows;
				
				if (legendRows > 1)
					legendRowSize += legend.size()%2;
				
				float bottomMargin = legendRect.height() * (0.15f*legendRows + 0.35f);
				
				float y = legendRect.bottom-bottomMargin;
				// Items are centred at x, 2x, ... (width 300 with 3 per row -> x = 75).
				float x = legendRect.width()/(legendRowSize+1);
				float xActual = x;
				int countLegend = 0;
				
				paint.setAntiAlias(false);
				paint.setTypeface(Typeface.DEFAULT_BOLD);
				paint.setTextAlign(Paint.Align.CENTER);
				
				for (Pair<String, Integer> legendItem: legend) {
					String text = legendItem.first;
					
					if (text != null) {
						float textWidth = paint.measureText(text);
						// Text wider than one item's spacing is truncated by the overflow.
						float margin = textWidth-x;
										
						if (margin>0)
							text = DrawUtils.truncateText(text, textWidth, margin);
						
						paint.setColor(legendItem.second);
						
						bufferCanvas.drawText(text, xActual, y, paint);
					}
								
					xActual += x;
					countLegend++;
					
					// Once a row is full, y moves down by the same offset again and x restarts.
					if (countLegend == legendRowSize) {
						y += legendRect.bottom-bottomMargin;
						xActual = x;
					}
				}
			
			} else if (noDataMessage != null) {
				//Paint the chart generic message when no data
				int centerX = chartWidth/2;
				int centerY = chartHeight/2;
				
				paint.setAntiAlias(true);
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setColor(textColor);
				// The message is drawn at 1.5x size, and the size is restored afterwards so the
				// next chart draw is unaffected.
				paint.setTextSize((int) (textSize * 1.5));
				
				bufferCanvas.drawText(noDataMessage, centerX, centerY, paint);
				paint.setTextSize(textSize);
			}
			
			//Draw the details view into the chart
			super.onDraw(bufferCanvas);
			
			bufferDirty = false;
		}
		
		// Runs on every draw, even when nothing was repainted.
		c.drawBitmap(buffer, 0, 0, null);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveWidth(widthMeasureSpec), resolveHeight(heightMeasureSpec));
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		//Calculates the max drawing borders for the chart.
		chartHeight = this.getMeasuredHeight();
		chartWidth = this.getMeasuredWidth();
		
		// Example 400x300: plotRect is (48, 51, 352, 264). The top 17% holds the legend and the
		// bottom 12% holds the labels.
		float borderHW = chartWidth * 0.12f;
		float borderHH = chartHeight * 0.170f;
		
		float borderVH = chartHeight* 0.12f;

		plotRect.set(borderHW, borderHH, chartWidth-borderHW, chartHeight-borderVH);
		
		// Extends to the view bottom, so taps on the column labels count as bar taps.
		axisRect.set(borderHW, borderHH, chartWidth-borderHW, chartHeight);

		legendRect.set(0, 0, chartWidth, chartHeight*0.17f);

		// A new size needs a new bitmap and a full repaint.
		recreateBuffer();
	}
	
	/**
	 * Set if the graph bars will overlap among same labels or not.
	 * @param isOverlap <code>true</code> to enable same bar overlaping and <code>false</code> to disable
	 * overlapping.
	 */
	public void setChartModeOverlap(boolean isOverlap) {
		// Does not mark the buffer, so the change shows only after the next repaint.
		overlapMode = isOverlap;
	}

	@Override
	public void setDetailsLessVisible(boolean isVisible) {
		super.setDetailsLessVisible(isVisible);
		prepareBuffer();
	}

	@Override
	public void setDetailsPlusVisible(boolean isVisible) {
		super.setDetailsPlusVisible(isVisible);
		prepareBuffer();
	}
	
	/**
	 * Sets the legend items, each one a text with its color.
	 */
	public void setLegend(ArrayList<Pair<String,Integer>> leyend) {
		legend = leyend;
		prepareBuffer();
	}
	
	public void setNoDataMessage(String text) {
		noDataMessage = text;
		prepareBuffer();
	}
	
	/**
	 * Sets the listener for click events on the chart bars.
	 * @param listener Listener for hour clicks inside chart.
	 */
	public void setOnClickElementListener(BarsChartListener listener) {
		clickListener = listener;		
	}
	
	/**
	 * Returns true only when a listener received the event. Columns are the non-empty labels, or
	 * the series count when there are no labels.
	 */
	boolean handleTouch(float x, float y) {		
		boolean result = false;
		
		if (hasData()) {
			int activeSegment = 0;
			
			if (labels != null && labels.length > 0) {
				for (String label: labels)
					if (label != null && !label.equals(""))
						activeSegment++;
			} else 
				if (dataSeries != null)
					activeSegment = dataSeries.size();

			if (activeSegment > 0) {
				
				//The touch event is inside the bars region
				if (y<axisRect.bottom && y>axisRect.top) {
					// Example: axis width 300 with 4 columns gives a slot of 75; a tap 160 px from
					// the left is column 2.
					float slotWidth = axisRect.width()/activeSegment;
					
					int which = (int)((x - axisRect.left)/slotWidth);
					
					if (which < 0) which = 0;
					
					String label = "";
					
					// The label stays empty when the column index is past the end of the labels
					// array.
					if (labels != null && labels.length > which)
						label = labels[which];
					
					if (clickListener != null)
					{
						clickListener.onBarClicked(which, label);
						result = true;
					}
				} else {
					//It wasn't an event on the bars then it was a legend item event.
					
					if (DrawUtils.containsPoint(legendRect, x, y)) {
						//The Point (x,y) was inside the clickable legend region.
						if (legend != null && !legend.isEmpty()) {
						
							int which = 0;
							
							// Relies on legendRows from the last draw, so the hit areas match what
							// was painted.
							if (legendRows < 2) {
								//Calculates in which legend item was touched (no double rows)
								which = (int)(legend.size() * ((x - legendRect.left) / legendRect.width()));
							} else {
								int currentRow = (int) (legendRows * ((y - legendRect.top) / legendRect.height()));
								int legendRowSize = (legend.size()/legendRows) + legend.size()%2;
								
								// Example: 5 items in 2 rows gives 3 per row; a tap in row 1 at
								// 50% of the width gives 3 + 1 = item 4.
								which = (currentRow * legendRowSize) + (int)(legendRowSize * ((x - legendRect.left) / legendRect.width()));
							}
							
							if (which < legend.size() && which >= 0) {
								if (clickListener != null)
								{
									clickListener.onLabelClicked(legend.get(which).first);
									result = true;
								}
							}
						}
					}
					
				}
			}
			
		
		}
		
		return result;
	}

	public BarsChartView(Context context) {
		super(context);
		init();
	}

	public BarsChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Initialize the chart view.
	 */
	private void init() {
		dataSeries = new ArrayList<ChartSegment[]>();
		gridValues = new int[0];
		labels = new String[0];
		
		paint = new Paint();
		
		DisplayMetrics dMetrics = getResources().getDisplayMetrics();
		
		// Text is 10sp, or 9sp on medium screens.
		int textSizeSP = 10;
		
		if (DisplayCompatibility.isMediumScreen(dMetrics))
			textSizeSP--;
		
		textSize =  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,  textSizeSP, dMetrics);
		
		paint.setTextSize(textSize);
		
		firstGridColor = Color.rgb(192, 192, 192);		
		gridColor = Color.rgb(128, 128, 128);
		textColor = Color.WHITE;
		
		legend = new ArrayList<Pair<String,Integer>>();
		noDataMessage = "No Data";
		
		barRect = new RectF();
		plotRect = new RectF();
		axisRect = new RectF();
		legendRect = new RectF();
		
		overlapMode = true;
		
		gridMax = 0;
		gridMin = 0;
		// Placeholder size used until onSizeChanged reports the measured size.
		chartHeight = 100;
		chartWidth = 100;
		
		clickListener = null;
		
		bufferDirty = false;
		super.setOnClickViewListener(new BarsChartTouchListener(this));
		
		// Allocates a 100x100 bitmap and marks it for repaint.
		prepareBuffer();
	}
}
