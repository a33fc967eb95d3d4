/*
 * Handles the event row for the zone's on-out action. Picking an action replaces that action with
 * a new one of the picked type, and editing the comment sets its comment. Both mark the screen
 * changed. Removal, time and task events are ignored.
 */
package jaldanor.timeWorkedPro;

import java.util.Date;

import jaldanor.timeWorkedPro.controls.DayEventListener;
import jaldanor.timeWorkedPro.data.UserAction;

class UntilEventListener implements DayEventListener
{
	final WifiZoneCreationActivity activity;

	UntilEventListener(WifiZoneCreationActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onRemoveRequested(int index)
	{
		// Do nothing
	}

	@Override
	public void onTimeChanged(int index, Date time)
	{
		// Do nothing
	}

	@Override
	public void onActionChanged(int index, String typeName)
	{
		activity.zone.setOnOutAction(new UserAction(new Date(), UserAction.findTypeByName(activity, typeName)));
		activity.changed = true;
	}

	@Override
	public void onTaskClicked(int index)
	{
		// Do nothing
	}

	@Override
	public void onCommentChanged(int index, String comment)
	{
		// The zone must already have an on-out action, since the comment is set on it.
		activity.zone.getOnOutAction().setComment(comment);
		activity.changed = true;
	}
}
