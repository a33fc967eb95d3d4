/*
 * Switches the activity between its normal view and the per-project view when the less or plus
 * details control is clicked. The mode is set before refreshView so the redraw uses the new mode.
 */
package jaldanor.timeWorkedPro;

import jaldanor.timeWorkedPro.controls.DetailsClickListener;
import jaldanor.timeWorkedPro.controls.DisplayMode;

class DetailsToggleListener implements DetailsClickListener
{
	final DayEventsActivity activity;

	DetailsToggleListener(DayEventsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClickDetailsLess()
	{
		activity.displayMode = DisplayMode.normal;
		activity.refreshView();
	}

	@Override
	public void onClickDetailsPlus()
	{
		activity.displayMode = DisplayMode.projects;
		activity.refreshView();
	}
}
