/*
 * Forwards touches on any view it is attached to into the activity's gesture detector, so swipes
 * over child views change the period just as swipes on the activity do. Returns whether the
 * detector consumed the event.
 */
package jaldanor.timeWorkedPro;

import android.view.MotionEvent;
import android.view.View;

class InformTouchListener implements View.OnTouchListener
{
	final GenericInformActivity activity;

	InformTouchListener(GenericInformActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return activity.gestureDetector.onTouchEvent(event);
	}
}
