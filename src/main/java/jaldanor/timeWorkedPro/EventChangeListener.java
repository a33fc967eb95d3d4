/*
 * Reacts to a changed task or project by rebuilding the activity's event list and then refreshing
 * the rest of the view, so the screen reflects the edited data.
 */
package jaldanor.timeWorkedPro;

import jaldanor.timeWorkedPro.data.ChangeListener;
import jaldanor.timeWorkedPro.data.Project;
import jaldanor.timeWorkedPro.data.Task;

class EventChangeListener implements ChangeListener
{
	final DayEventsActivity activity;

	EventChangeListener(DayEventsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onChanged(Task task)
	{
		activity.refreshEventList();
		activity.refreshView();
	}

	@Override
	public void onChanged(Project project)
	{
		activity.refreshEventList();
		activity.refreshView();
	}
}
