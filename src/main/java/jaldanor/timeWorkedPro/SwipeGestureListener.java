/*
 * Maps horizontal swipes to day navigation: a right swipe shows the previous day and a left swipe
 * shows the next. Up and down swipes do nothing.
 */
package jaldanor.timeWorkedPro;

import jaldanor.util.SwipeListener;

class SwipeGestureListener implements SwipeListener
{
	final DayEventsActivity activity;

	SwipeGestureListener(DayEventsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onRightSwipe()
	{
		activity.showPreviousDay();
	}

	@Override
	public void onLeftSwipe()
	{
		activity.showNextDay();
	}

	@Override
	public void onUpSwipe()
	{
	}

	@Override
	public void onDownSwipe()
	{
	}
}
