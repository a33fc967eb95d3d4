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
	public void onEventChanged(Task task)
	{
		activity.refreshEventList();
		activity.refreshView();
	}

	@Override
	public void onSummaryChanged(Project project)
	{
		activity.refreshEventList();
		activity.refreshView();
	}
}
