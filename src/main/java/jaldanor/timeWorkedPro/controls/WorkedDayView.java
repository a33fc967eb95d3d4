/*
 * Draws a one-day timeline: each DayTimeSummary becomes a bar from its start to its end hour, or
 * an arrow at its start for an actual-time entry, above an hour axis labelled modulo 24. Colored
 * legend labels run along the top and TaskTimer rows along the bottom; with no days, only the
 * no-data message is drawn. setWorkedDayValues computes the hour range that onDraw scales to, and
 * onSizeChanged derives every size and position from the bounds, so both must run before a useful
 * draw. handleTouch maps a point in the top 40% to the legend item under it and treats any lower
 * point as a cancel.
 */
package jaldanor.timeWorkedPro.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import jaldanor.util.DrawUtils;

public class WorkedDayView extends DetailsToggleView {
	/**
	 * Earliest start and latest end over all days, set by setWorkedDayValues. The axis runs from
	 * minValue to a padded maximum.
	 */
	private float minValue, maxValue;
	private int arrowWidth, textSize, barHeight, textOffset;
	/**
	 * Pixel sizes and positions recomputed from the bounds in onSizeChanged.
	 */
	private float barBaseY, legendY, rowsY, labelGap;
	
	private ArrayList<Pair<String, Integer>> legend;
	private List<TaskTimer> extraRows;
	private ArrayList<DayTimeSummary> days;
	private Paint textPaint, barPaint, gradientPaint;
	private RectF bounds;
	private int lineColor, labelColor;
	/**
	 * Receives legend picks and cancels from handleTouch; may be null.
	 */
	private PickerCallback clickListener;
	private String noDataMessage;
	
	/**
	 * EXACTLY and AT_MOST both take the spec size, so under wrap_content the view fills all the
	 * space offered. UNSPECIFIED falls back to 100 pixels.
	 */
	private int resolveHeight (int heightMeasureSpec) {
		int specMode = MeasureSpec.getMode(heightMeasureSpec), result;
		
		if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
			result = MeasureSpec.getSize(heightMeasureSpec);
		}
		else {
			result = 100;
		}
		
		return result;
	}
	
	/**
	 * Same rule as resolveHeight, applied to the width.
	 */
	private int resolveWidth (int widthMeasureSpec) {
		int specMode = MeasureSpec.getMode(widthMeasureSpec), result;
		
		if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
			result = MeasureSpec.getSize(widthMeasureSpec);
		}
		else {
			result = 100;
		}
		
		return result;
	}

	private void init () {
		clickListener = null;
		days = new ArrayList<DayTimeSummary>();
		legend = new ArrayList<Pair<String, Integer>>();
		noDataMessage = "No Data";
		
		textPaint = new Paint();
		textPaint.setTextAlign(Align.CENTER);
		textPaint.setAntiAlias(true);
		
		barPaint = new Paint();
		barPaint.setAntiAlias(true);
		barPaint.setStyle(Style.FILL_AND_STROKE);

		gradientPaint = new Paint();
		gradientPaint.setStyle(Style.FILL_AND_STROKE);
		gradientPaint.setAntiAlias(true);

		bounds = new RectF();
		lineColor = Color.LTGRAY;
		labelColor = Color.YELLOW;
		
		extraRows = new ArrayList<TaskTimer>();
		// Calls the parent's setOnClickViewListener explicitly, because this class's method of the
		// same name only stores a PickerCallback.
		super.setOnClickViewListener(new WorkedDayTouchBridge(this));
	}
	
	/**
	 * Splits the width evenly among legend items: with 4 items and width 400, x = 250 gives index
	 * (int)(4 * 0.625) = 2. The range check drops negative x and x at or past the right edge. A
	 * point at or below 40% of the height cancels. A top-area point that selects nothing returns
	 * false without cancelling.
	 */
	boolean handleTouch (float x, float y) {
		boolean handled = false;
		
		if (y <  (bounds.height() * 0.4)) {
			if (legend != null && !legend.isEmpty()) {
				int index = (int)((legend.size()) * (x / bounds.width()));
				
				if (index < legend.size() && index >= 0 && clickListener != null) {
					clickListener.onPicked(legend.get(index).first);
					handled = true;
				}
			}
		}
		else if (clickListener != null) {
			clickListener.onCancel();
		}
		
		return handled;
	}

	public WorkedDayView (Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public WorkedDayView (Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WorkedDayView (Context context) {
		super(context);
		init();
	}

	public void setColors (int labelColor, int lineColor) {
		this.labelColor = labelColor;
		this.lineColor = lineColor;
	}

	@SuppressLint ("DrawAllocation")
	@Override
	protected void onDraw (Canvas canvas) {
		Path arrowPath;
		LinearGradient arrowGradient;
		int axisEnd, tickX, axisWidth, minInt, maxInt;
		float maxValueIntExt = 0, offset, start, end, textX, overflow, margin, step;
		float drawXScale, drawYScale;
		boolean skipEven = true;
		DayTimeSummary lastDay;
		
		textPaint.setColor(lineColor);

		if (days.size() > 0) {
			// Pads the axis end by two hours, truncated, so a latest end of 17.5 gives 19. A
			// trailing target adds one more hour and a trailing actual-time entry adds two, giving
			// 21 in that case.
			maxValueIntExt = (int) (maxValue + 2.0f);
			
			lastDay = days.get(days.size() - 1);
			if (lastDay != null) {
				if (lastDay.getKind() == DayTimeKind.target) {
					maxValueIntExt += 1.0f;
				}
				else if (lastDay.getKind() == DayTimeKind.actualTime) {
					maxValueIntExt += 2.0f;
				}
			}
			
			// The axis starts 10% in from the left and ends 10% short of the right, plus one
			// pixel: a width of 500 gives offset 50, axisEnd 451 and axisWidth 401.
			offset = (int) (bounds.width() * 0.1);
			axisEnd = (int)(bounds.width() + 1 - offset);
			axisWidth = axisEnd - (int)offset;
			
			minInt = (int) this.minValue;
			maxInt = (int) maxValueIntExt;
			
			// Pixels per hour, and both scales are equal. With axisWidth 401, minInt 8 and a
			// padded maximum of 21, each hour spans 401 / 13 ≈ 30.8 pixels.
			drawXScale = axisWidth / (maxValueIntExt - minInt);
			drawYScale = axisWidth / (maxValueIntExt - minInt);
			
			
			textPaint.setTextSize((int)(textSize * 0.8));
			
			canvas.drawLine(offset, barBaseY, axisEnd, barBaseY, textPaint);
			
			// Draws one tick per hour, alternating long (10px) and short (5px) and starting with
			// long. Only long ticks get a label, and the first and last hours stay unlabelled.
			// Labels use i % 24, so hour 25 reads 1.
			for (int i = (int) minValue; i <= maxValueIntExt; i++) {
				tickX = (int) (offset + (i - minInt) * drawXScale);
				
				canvas.drawLine(tickX, barBaseY, tickX, barBaseY + (skipEven ? 10 : 5), textPaint);
				if (skipEven) {
					if ((i != minInt) && (i < maxInt)) {
						canvas.drawText("" + (i % 24), tickX, barBaseY + textOffset, textPaint);
					}
				}
				skipEven = !skipEven;
			}
			
			textPaint.setTextSize(textSize);
			
			for(DayTimeSummary dayInfo : days) {
				// Maps hours onto the axis: with the numbers above, a start of 9 lands at 50 + 1 *
				// 30.8 ≈ 80.8.
				start = offset + (dayInfo.getStart() - minInt) * drawYScale;
				end = offset + (dayInfo.getEnd() - minInt) * drawYScale;
				
				// An actual-time entry becomes a right-pointing triangle 2px after its start,
				// shaded from the entry's color to the label color across arrowWidth; its end
				// plays no part in the shape. The shader is cleared afterwards so later fills are
				// solid.
				if (dayInfo.getKind() == DayTimeKind.actualTime) {
					arrowGradient = new LinearGradient(start, 0, start + arrowWidth, 0, new int[] { dayInfo.getColor(), labelColor },
							null, Shader.TileMode.MIRROR);
					gradientPaint.setShader(arrowGradient);
					arrowPath = new Path();
					arrowPath.setFillType(Path.FillType.EVEN_ODD);
					arrowPath.moveTo(2 + start, barBaseY);
					arrowPath.lineTo(2 + start + arrowWidth, barBaseY - (this.barHeight * 0.5f));
					arrowPath.lineTo(2 + start, barBaseY - this.barHeight);
					arrowPath.lineTo(2 + start, barBaseY);
					arrowPath.close();
					canvas.drawPath(arrowPath, gradientPaint);
					gradientPaint.setShader(null);
				}
				else {
					barPaint.setColor(dayInfo.getColor());
					canvas.drawRect(start, barBaseY - this.barHeight, end, barBaseY, barPaint);
				}
				
				textPaint.setColor(dayInfo.getColor());
				// Reset for every entry, because an actual-time title switches the alignment to
				// LEFT.
				textPaint.setTextAlign(Align.CENTER);
				
				String text = dayInfo.getSubtitle();
				
				float textWidth = textPaint.measureText(text);
				
				// A non-empty subtitle gets a label-colored box 10% wider than the text, ending on
				// the baseline below the axis, with the subtitle centred on the entry's start. An
				// empty subtitle measures 0 and draws nothing.
				if (textWidth > 0) {
					barPaint.setColor(labelColor);
					
					canvas.drawRect(start - textWidth * 0.55f, barBaseY + this.textOffset - textPaint.getTextSize() * 0.7f,start + textWidth * 0.55f, barBaseY + this.textOffset, barPaint);
					canvas.drawText(text, start, barBaseY + this.textOffset, textPaint);
				}

				// The title is anchored at the entry's midpoint; the alignment set below decides
				// whether it starts there or is centred there.
				textX = start + (end - start) * 0.5f;
				text = dayInfo.getTitle();
				textWidth = textPaint.measureText(text);
				
				// How far the title would run past the right edge, minus the details area
				if (dayInfo.getKind() == DayTimeKind.actualTime) {
					// Left-aligned titles extend their full width to the right, so the whole width
					// counts toward the overflow. Centred titles count only 40% of their width.
					textPaint.setTextAlign(Align.LEFT);
					overflow = textX + textWidth - (bounds.right - super.getDetailedPlusWidth());
				}
				else {
					overflow = textX + textWidth * 0.4f - (bounds.right - super.getDetailedPlusWidth());
				}
				
				// Titles of three characters or fewer are never shortened, even when they
				// overflow.
				if ((overflow > 0) && (text.length() > 3)) {
					text = DrawUtils.truncateText(text, textWidth, overflow);
				}
				
				canvas.drawText(text, textX, (barBaseY - this.barHeight) - labelGap, textPaint);
			}
			
			// Restores centring after a possible LEFT from the last title.
			textPaint.setTextAlign(Align.CENTER);
			
			// Legend labels are spaced with a step widened by a 10% margin: width 500 with 3 items
			// gives step (500 + 50) / 4 = 137.5 and centres at 112.5, 250 and 387.5.
			margin = (float) (bounds.width() * 0.1);
			step = (bounds.width() + margin) / (legend.size() + 1);
			textX = step - margin / 2.0f;
			
			for(Pair<String, Integer> legendItem : legend) {
				textPaint.setColor(legendItem.second);
				canvas.drawText(legendItem.first, textX, this.legendY, textPaint);
				
				textX += step;
			}
			
			// Timer rows split the full width into count + 1 equal steps and are centred at the
			// inner boundaries, so two timers on width 500 sit at 166.7 and 333.3.
			step = bounds.width() / (extraRows.size() + 1);
			textX = step;
			
			for(TaskTimer timer : extraRows) {
				textPaint.setColor(timer.getColor());
				canvas.drawText(timer.getName() + " " + timer.formatElapsed(), textX, rowsY, textPaint);
				textX += step;
			}
		}
		else {
			textPaint.setTextAlign(Align.CENTER);
			
			// With no days, only the message is drawn, centred just below mid-height at 1.35 times
			// the text size.
			textPaint.setTextSize((int)(textSize * 1.35));
			canvas.drawText(noDataMessage, bounds.width() * 0.5f, bounds.height() * 0.55f, textPaint);
		}
		
		// The parent draws last, so anything it paints lands on top of the chart.
		super.onDraw(canvas);
	}

	@Override	
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveWidth(widthMeasureSpec), resolveHeight(heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Insets the bounds by one pixel on each side; the sizes below are fractions of this area.
		// A width of 500 gives text size 20, tick-label offset 30 and arrow width 35.
		bounds.set(1, 1, (float) getMeasuredWidth() - 1, (float) getMeasuredHeight() - 1);
		
		this.textSize = (int) (bounds.width() * 0.04);
		this.textOffset = (int) (bounds.width() * 0.06);
		this.labelGap = (int) (bounds.height() * 0.02);
		this.barHeight = (int) (bounds.height() * 0.2);
		this.arrowWidth = (int) (bounds.width() * 0.07);
		
		// The legend baseline is derived from the width, not the height.
		this.legendY = (int) (bounds.width() * 0.05);
		this.rowsY = (int) (bounds.height() * 0.95);
		
		// Bars sit at 56% of the height when timer rows exist, above the rows' baseline at 95%,
		// and at 70% otherwise.
		if (extraRows.size() > 0) {
			this.barBaseY = (int) (bounds.height() * 0.56);
		}
		else {
			this.barBaseY = (int) (bounds.height() * 0.7);
		}
	}

	public void setLegend (ArrayList<Pair<String, Integer>> leyend) {
		this.legend = leyend;
	}

	public void setNoDataMessage (String noDataMessage) {
		this.noDataMessage = noDataMessage;
	}

	/**
	 * Stores the PickerCallback that handleTouch notifies; it has the same name as the parent's
	 * listener setter but a different parameter type.
	 */
	public void setOnClickViewListener (PickerCallback listener) {
		this.clickListener = listener;
	}

	/**
	 * Keeps the list as given and scans it for the earliest start and latest end. The seeds are
	 * Float.MAX_VALUE and Float.MIN_VALUE, the smallest positive float, and an empty list leaves
	 * them untouched. The view is not invalidated here.
	 */
	public void setWorkedDayValues (ArrayList<DayTimeSummary> values) {
		float currentValue;
		
		this.days = values;
		this.minValue = Float.MAX_VALUE;
		this.maxValue = Float.MIN_VALUE;
		
		for(DayTimeSummary summary : this.days) {
			currentValue = summary.getEnd();
			if (currentValue > this.maxValue) {
				this.maxValue = currentValue;
			}
			
			currentValue = summary.getStart();
			if (currentValue < this.minValue) {
				this.minValue = currentValue;
			}
		}
	}

}
