/*
 * Receives the task picked for one event. The task is attached to the event given at construction,
 * the data is flagged as changed, and the event list and view are redrawn.
 */
package jaldanor.timeWorkedPro;

import jaldanor.timeWorkedPro.data.EntrySaveListener;
import jaldanor.timeWorkedPro.data.Task;
import jaldanor.timeWorkedPro.data.UserAction;

class EventDetailsListener implements EntrySaveListener
{
	final DayEventsActivity activity;
	final UserAction entry;

	EventDetailsListener(DayEventsActivity activity, UserAction entry)
	{
		this.activity = activity;
		this.entry = entry;
	}

	@Override
	public void onSelected(Task task)
	{
		entry.setTask(task);
		DayEventsActivity.setDataChanged(activity, true);
		activity.refreshEventList();
		activity.refreshView();
	}
}
