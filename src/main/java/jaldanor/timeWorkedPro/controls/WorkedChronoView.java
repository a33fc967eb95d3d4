/*
 * Draws one row per TaskTimer, showing its name and formatted elapsed time, centered, with the
 * height split evenly between rows. While the view is attached, a daemon timer runs
 * ChronoRefreshTask every second from the start. The timer is cancelled on detach, so each attach
 * creates a new one.
 */
package jaldanor.timeWorkedPro.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;

/** Shows a row per timer with its name and elapsed time, refreshed every second. */
public class WorkedChronoView extends View {
	private ArrayList<TaskTimer> timers = new ArrayList<TaskTimer>();
	private Paint textPaint;
	private Timer refreshTimer;

	public WorkedChronoView(Context context) {
		super(context);
		init();
	}

	public WorkedChronoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Align.CENTER);
	}

	/**
	 * Timers can only be added, and each call redraws the view.
	 */
	public void addTimer(TaskTimer timer) {
		timers.add(timer);
		invalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A daemon thread does not keep the process alive. The task runs on it, not on the UI
		// thread.
		refreshTimer = new Timer("WorkedChronoView", true);
		refreshTimer.scheduleAtFixedRate(new ChronoRefreshTask(this), 0, DateUtils.SECOND_IN_MILLIS);
	}

	@Override
	protected void onDetachedFromWindow() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no timers nothing is drawn, which also avoids dividing the height by zero.
		if (timers.isEmpty())
			return;
		// For example, a height of 300 with 3 timers gives rows of 100, a text size of 60 and
		// baselines at 75, 175 and 275.
		float rowHeight = (float) getHeight() / timers.size();
		textPaint.setTextSize(rowHeight * 0.6f);
		float y = rowHeight * 0.75f;
		for (TaskTimer timer : timers) {
			textPaint.setColor(timer.getColor());
			canvas.drawText(timer.getName() + " " + timer.formatElapsed(), getWidth() * 0.5f, y, textPaint);
			y += rowHeight;
		}
	}
}
