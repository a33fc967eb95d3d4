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
		activity.showPreviousMonth();
	}

	@Override
	public void onLeftSwipe()
	{
		activity.showNextMonth();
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
