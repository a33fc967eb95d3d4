/*
 * Draws a pie chart with a titled center hole and a legend strip across the top into an off-screen
 * bitmap, and turns taps into callbacks for slices, the hole or legend entries. setSlices stores
 * the data and its total, onSizeChanged lays out every bounds rectangle and rebuilds the bitmap,
 * and onDraw paints into that bitmap and then copies it to the screen. The bitmapReady flag means
 * the bitmap needs repainting: setters and resizing set it, a painting pass clears it, and later
 * passes only blit the cached image.
 */
package jaldanor.timeWorkedPro.controls.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.Locale;

import jaldanor.timeWorkedPro.controls.DetailsToggleView;
import jaldanor.timeWorkedPro.controls.PointSelectListener;
import jaldanor.util.DrawUtils;

public class CircleChartView extends DetailsToggleView 
{
	private ArrayList<SliceData> slices;
	private int viewHeight, viewWidth;
	private Paint paint;
	private int textSize, emptyColor, titleColor, ringColor, trackColor, legendRows;
	private ArrayList<Pair<String, Integer>> legend;
	/**
	 * True when the bitmap is fresh and must be painted on the next onDraw; false once painted, so
	 * later draws reuse it.
	 */
	private boolean bitmapReady;
	private Bitmap bitmap;
	private Canvas canvas;
	
	private RectF pieBounds, outerRingBounds, shadowBounds, holeBounds, holeRingBounds,
	holeShadowBounds, holeBorderBounds, legendBounds;

	/**
	 * total is the sum of non-null slice values and divides every sweep; angleCursor tracks the
	 * running start angle while painting.
	 */
	private float total, angleCursor;

	private String title, noDataText, subtitle;

	private CircleChartListener clickListener;

	public CircleChartView(Context context) {
		super(context);
		init();
	}

	public CircleChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * AT_MOST and EXACTLY take the offered size; UNSPECIFIED falls back to the current width, 100
	 * before the first resize.
	 */
	private int resolveWidth(int measureSpec) 
	{
		int result = viewWidth;
		
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		
		if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY)
			result = specSize;
		
		return result;
	}

	private int resolveHeight(int measureSpec) 
	{
		int result = viewHeight;
		
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		
		if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY)
			result = specSize;
		
		return result;
	}

	/**
	 * The 100 by 100 default size lets a bitmap exist before onSizeChanged supplies the real
	 * dimensions.
	 */
	private void init()
	{
		slices = new ArrayList<SliceData>();
		title = "";

		paint = new Paint();

		// Converts 12sp to pixels for the current display density.
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());

		paint.setTextSize(textSize);

		pieBounds = new RectF();
		outerRingBounds = new RectF();
		shadowBounds = new RectF();
		holeBounds = new RectF();
		holeRingBounds = new RectF();
		holeShadowBounds = new RectF();
		holeBorderBounds = new RectF();
		legendBounds = new RectF();

		emptyColor = Color.WHITE;
		titleColor = Color.parseColor("#666666");
		ringColor = Color.parseColor("#444444");
		trackColor = Color.parseColor("#333333");
		legend = new ArrayList<Pair<String, Integer>>();

		noDataText = "No Data";
		total = 0f;
		subtitle = "";

		viewHeight = 100;
		viewWidth = 100;

		clickListener = null;

		bitmapReady = false;

		super.setOnClickViewListener(new PointSelectListener() {								
			@Override
			public void onPointSelected(float x, float y) {
				handleTouch(x, y);
			}
		});

		ensureBitmap();
	}

	/**
	 * Checks the hole first, then the rest of the pie, then the legend, and returns true only when
	 * a listener was notified. Slice hits read angles stored by the last paint, so before any draw
	 * every slice has a zero range.
	 */
	private boolean handleTouch(float x, float y) {

		boolean result = false;

		if (hasSlices()) {
			float distance = DrawUtils.getDistance(x, y, pieBounds.centerX(), pieBounds.centerY());
			float radius = (pieBounds.right - pieBounds.left) * 0.5f;

			if (distance < (holeBounds.right - holeBounds.left) * 0.5f) {
				if (clickListener != null) {
					clickListener.onCenterClicked();
					result = true;
				}
			} else if (distance < radius) {

				// Converts the touch into degrees measured so it lines up with the negated slice
				// angles stored during painting.
				float angle = 360f - DrawUtils.toDegrees(DrawUtils.getAngle(y - pieBounds.centerY(), x - pieBounds.centerX()));

				for (SliceData slice : slices) {
					// Sweeps are negative, so negated angles grow from 0 to 360. With values 1 and
					// 3, the first slice covers 0 to 90 and the second 90 to 360.
					if (slice != null && angle >= -slice.startAngle && angle <= -slice.endAngle) {
						if (clickListener != null) {
							clickListener.onSliceClicked(slice.getName());
							result = true;
						}

						break;
					}
				}
			} else if(DrawUtils.containsPoint(legendBounds, x, y)) {
				if(!legend.isEmpty()) {
					int which;
					
					// Map the touch point to a legend entry, laid out in one or more rows
					if(legendRows < 2)
						which = (int)((legend.size() * (x - legendBounds.left)) / legendBounds.width());
					else {
						// Uses the same per-row count that onDraw uses to lay the entries out, so
						// taps land on the drawn columns.
						int rowSize = (legend.size() / legendRows) + (legend.size() % 2);
						which = (int)((legendRows * (y - legendBounds.top)) / legendBounds.height()) * rowSize 
							+ (int)((rowSize * (x - legendBounds.left)) / legendBounds.width()); 
					}
					
					// Taps in the unfilled tail of the last row yield an index past the end and
					// are ignored.
					if (which < legend.size()) {
						if(clickListener != null) {
							clickListener.onLegendClicked(legend.get(which).first);
							result = true;
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Also requires a nonzero total, because every sweep and percentage divides by it.
	 */
	private boolean hasSlices()
	{
		boolean hasSlices =false;

		for (SliceData slice: slices) {
			if (slice != null) {
				hasSlices = true;
				break;
			}
		}

		return hasSlices && total != 0;
	}

	/**
	 * Builds a new, blank bitmap only when none is pending, so repeated setter calls before a draw
	 * do not discard one another.
	 */
	private void ensureBitmap()
	{
		if (!bitmapReady) {
			bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);

			canvas = new Canvas(bitmap);

			bitmapReady = true;
		}
	}

	/**
	 * Unlike ensureBitmap, always replaces the bitmap, because its size must follow the new view
	 * size.
	 */
	private void recreateBitmap()
	{
		bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);

		canvas = new Canvas(bitmap);

		bitmapReady = true;
	}

	public void setTitle(String title, int color) {
		this.title = title;
		this.titleColor = color;
		ensureBitmap();
	}

	/**
	 * A null list is ignored and leaves the previous data; null entries stay in the list but add
	 * nothing to the total.
	 */
	public void setSlices(ArrayList<SliceData> slices, String subtitle)
	{
		if (slices != null) {

			this.slices = slices;
			this.subtitle = subtitle;

			this.total = 0;

			for (int i = 0; i < this.slices.size(); i++) {
				SliceData slice = this.slices.get(i);

				if (slice != null)
					this.total += slice.getValue();
			}

			ensureBitmap();

			invalidate();
		}
	}

	/**
	 * Sums the widths with whatever size and typeface the paint last had, which onDraw sets just
	 * before calling this.
	 */
	public float getTextLegendWidth(){

		float sumtextLength = 0;

		if(legend != null && paint != null) 
		{
			for(Pair<String, Integer> legendItem : legend)
			{
				sumtextLength+= paint.measureText(legendItem.first); 
			}
		}

		return sumtextLength;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Only a freshly created bitmap is repainted; otherwise the cached image is drawn as is.
		if(bitmapReady) {

			if(hasSlices()) {
				paint.setTypeface(Typeface.DEFAULT);
				paint.setTextSize(textSize);
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setAntiAlias(true);

				// The outer ring and its offset shadow are drawn first so the slices cover them.
				angleCursor = 0f;

				paint.setColor(ringColor);
				this.canvas.drawArc(shadowBounds, 0.0f, 360.0f, true, paint);
				paint.setColor(trackColor);
				this.canvas.drawArc(outerRingBounds, 0.0f, 360.0f, true, paint);

				for (SliceData slice : slices) {
					if (slice != null) {
						paint.setColor(slice.getColor());

						// A negative sweep runs counterclockwise from the 0 degree axis; a quarter
						// of the total gives -90.
						float sweep = -((slice.getValue() / total) * 360f);

						this.canvas.drawArc(pieBounds, angleCursor, sweep, true, paint);

						// Saved for handleTouch, which only works once this pass has run.
						slice.startAngle = angleCursor;
						slice.endAngle = slice.startAngle + sweep;

						angleCursor = angleCursor + sweep;
					}
				}

				paint.setAntiAlias(false);
				angleCursor = 0f;

				for (SliceData slice : slices) {
					if (slice == null)
						continue;

					float angle, sweep = 360f * -(slice.getValue() / total);

					float cx = pieBounds.centerX();
					float cy = pieBounds.centerY();
					float radius;
					float percent = 100 * (slice.getValue()/total);

					// Small slices get their label outside the pie
					if(percent < 3.5) {					
						radius = pieBounds.width() * 0.57f;

						paint.setTextSize(textSize * .84f);
						paint.setColor(slice.getColor());
					} else {
						radius = pieBounds.width() * 0.40f;

						paint.setTextSize(textSize);
						paint.setColor(DrawUtils.invertColor(slice.getColor()));
					}

					String label = slice.getLabel();

					paint.setTypeface(Typeface.DEFAULT_BOLD);

					if (label != null && !label.equals("")) {
						angle = DrawUtils.toRadians(angleCursor + (sweep * 0.5f));

						float x = (float) Math.cos(angle) * radius + cx;
						float y = (float) Math.sin(angle) * radius + cy;
						float clearDisp = (paint.getFontMetrics().descent - paint.getFontMetrics().ascent) * 0.45f;

						// Inside labels move up by almost half a line so the percentage can sit
						// the same distance below the center point.
						if(percent >= 3.5)
							y -= clearDisp;

						this.canvas.drawText( String.format(Locale.getDefault(), "%s", label), x, y, paint);

						float percentY = y + (2*clearDisp);

						if(percent >= 3.5)
							this.canvas.drawText( String.format(Locale.getDefault(), "(%.1f%%)", percent), x, percentY, paint);
					}

					angleCursor += sweep;
				}					

				// The hole and its rings are painted over the slice centers only when a title is
				// set, and the title and subtitle are centered on the pie.
				if (title != null && !title.equals("")) {
					
					paint.setAntiAlias(true);
					
					paint.setColor(trackColor);
					this.canvas.drawArc(holeShadowBounds, 0.0f, 360.0f, false, paint);

					paint.setColor(ringColor);
					this.canvas.drawArc(holeRingBounds, 0.0f, 360.0f, false, paint);

					paint.setColor(titleColor);
					this.canvas.drawArc(holeBorderBounds, 0.0f, 360.0f, false, paint);

					paint.setColor(titleColor);
					this.canvas.drawArc(holeBounds, 0.0f, 360.0f, false, paint);

					paint.setColor(DrawUtils.invertColor(titleColor));

					float cx = pieBounds.centerX();
					float cy = pieBounds.centerY();
					float clearDisp = holeBounds.height() * 0.1f; 

					this.canvas.drawText(String.format(Locale.getDefault(), "%s", title), cx, cy - clearDisp, paint);
					this.canvas.drawText(subtitle, cx, cy - clearDisp + (2*clearDisp), paint);
				}

				// A second row is used once the legend text is wider than the strip minus twice
				// the parent's plus-sign width.
				legendRows = 1;

				if(getTextLegendWidth() > (legendBounds.width() - (getDetailedPlusWidth()*2))) {
					legendRows++;
				}

				// With two rows, an odd count puts the extra entry on the first row: 5 entries
				// give 3 per row.
				int perRowCount = (legend.size() / legendRows);

				if(legendRows > 1)
					perRowCount += (legend.size() % 2);

				// On one row the baseline sits 40 percent of the strip height above its bottom.
				float firstRowY = legendBounds.bottom - (legendBounds.height() * (.18f + (legendRows * .22f)));  
				// Entries are centered at multiples of the column width, leaving half a column of
				// margin at each side; 3 per row in 400px gives columns of 100.
				float columnWidth = (legendBounds.width() / (perRowCount + 1));

				paint.setAntiAlias(false);
				paint.setTypeface(Typeface.DEFAULT_BOLD);
				paint.setTextAlign(Paint.Align.CENTER);

				int count = 0;

				float textX = columnWidth;
				float textY = firstRowY;

				for(Pair<String, Integer> legendItem : legend)
				{
					paint.setColor(legendItem.second);

					String text = legendItem.first;

					if(text != null){
						final float textWidth = paint.measureText(text);
						float overflow = (textWidth - columnWidth);

						// Only text wider than its column is shortened.
						if (overflow > 0)
						{
							text = DrawUtils.truncateText(text, textWidth, overflow);
						}

						this.canvas.drawText(text, textX, textY, paint);
					}

					textX += columnWidth;
					count++;

					// Wraps back to the first column after a full row.
					if(count==perRowCount) { 
						textX = columnWidth;
						textY += firstRowY;
					}
				}
			} else if(noDataText != null) {
				paint.setAntiAlias(true);

				paint.setTextAlign(Paint.Align.CENTER);
				paint.setColor(emptyColor);
				paint.setTextSize((int)(textSize * 1.50));
				this.canvas.drawText(noDataText, viewWidth / 2, viewHeight / 2, paint);
				paint.setTextSize(textSize);
			}
			
			// Lets the parent class paint onto the same off-screen bitmap before it is cached.
			super.onDraw(this.canvas);

			bitmapReady = false;
		}
		
		// Runs on every draw, so the screen always shows the last painted bitmap.
		canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveWidth(widthMeasureSpec), resolveHeight(heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		viewHeight = getMeasuredHeight();
		viewWidth = getMeasuredWidth();

		pieBounds.set(0.0f, viewHeight * 0.06f, viewWidth, viewHeight);

		float radius = Math.min(pieBounds.width(), pieBounds.height()) * 0.40f;
		pieBounds.set(pieBounds.centerX() - radius, pieBounds.centerY() - radius, pieBounds.centerX() + radius, pieBounds.centerY() + radius);

		radius = pieBounds.width() * 0.19f;
		holeBounds.set(pieBounds.centerX() - radius, pieBounds.centerY() - radius, pieBounds.centerX() + radius, pieBounds.centerY() + radius);

		// The rings and shadows are the pie and hole rectangles grown by a few pixels toward the
		// lower right, giving an offset edge.
		outerRingBounds.set(pieBounds.left - 1f, pieBounds.top - 1f, pieBounds.right + 2f, pieBounds.bottom + 2f);
		shadowBounds.set(pieBounds.left, pieBounds.top, pieBounds.right + 4f, pieBounds.bottom + 4f);
		holeRingBounds.set(holeBounds.left - 1f, holeBounds.top - 1f, holeBounds.right + 2f, holeBounds.bottom + 2f);
		holeShadowBounds.set(holeBounds.left, holeBounds.top, holeBounds.right + 4f, holeBounds.bottom + 4f);
		
		// The legend strip takes the top 17 percent of the view, above the pie's area.
		legendBounds.set(0.0f, 0.0f, viewWidth, viewHeight * 0.17f);

		// The new bitmap sets the flag so the next draw repaints at the new size.
		recreateBitmap();
	}

	/**
	 * Setters only prepare a fresh bitmap; unlike setSlices they do not request a redraw.
	 */
	public void setColors(int emptyColor) {
		this.emptyColor = emptyColor;
		ensureBitmap();
	}

	public void setLegend(ArrayList<Pair<String, Integer>> legend) {
		this.legend = legend;
		ensureBitmap();
	}

	public void setNoDataMessage(String message) {
		this.noDataText = message;
		ensureBitmap();
	}
	
	public void setOnClickElementListener(CircleChartListener listener) {
		this.clickListener = listener;
	}
}
