/*
 * Passes every touch on a view to the project activity's gesture detector and returns whether the
 * detector consumed it.
 */
package jaldanor.timeWorkedPro;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class ProjectTouchListener implements View.OnTouchListener
{
	final ProjectActivity activity;

	ProjectTouchListener(ProjectActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * The lint warning is suppressed because the touch is handed on without calling performClick.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent touchEvent)
	{
		// Gesture handler.
		return activity.gestureDetector.onTouchEvent(touchEvent);
	}
}
