/*
 * Listens to the comment row of a day. Only comment edits are acted on, and they are stored on the
 * whole day rather than on an event, so the index is ignored. Each edit flags the data as changed.
 */
package jaldanor.timeWorkedPro;

import java.util.Date;

import jaldanor.timeWorkedPro.controls.DayEventListener;

class DayCommentListener implements DayEventListener
{
	final DayEventsActivity activity;

	DayCommentListener(DayEventsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onRemoveRequested(int index)
	{
		// Do nothing
	}

	@Override
	public void onActionChanged(int index, String typeName)
	{
		// Do nothing
	}

	@Override
	public void onTimeChanged(int index, Date time)
	{
		// Do nothing
	}

	@Override
	public void onTaskClicked(int index)
	{
		// Do nothing
	}

	@Override
	public void onCommentChanged(int index, String comment)
	{
		activity.workedDay.setComment(comment);
		DayEventsActivity.setDataChanged(activity, true);
	}
}
