/*
 * Forwards every touch on the view it is attached to into the activity's gesture detector, and
 * returns whether the detector consumed the event.
 */
package jaldanor.timeWorkedPro;

import android.view.MotionEvent;
import android.view.View;

class DayTouchListener implements View.OnTouchListener
{
	final DayEventsActivity activity;

	DayTouchListener(DayEventsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return activity.gestureDetector.onTouchEvent(event);
	}
}
