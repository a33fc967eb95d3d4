/*
 * Applies edits made in the day's event list to the loaded day: removing an event or changing its
 * type, time, task or comment. Each accepted change updates the day, redraws the list and the
 * view, and flags the data as changed. Time edits place the picked clock time on the day's own
 * date, may move it to the next day, and are refused when they fall in the future on the current
 * day.
 */
package jaldanor.timeWorkedPro;

import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

import jaldanor.util.CalendarHelper;
import jaldanor.timeWorkedPro.controls.DayEventListener;
import jaldanor.timeWorkedPro.data.ActionType;
import jaldanor.timeWorkedPro.data.AppSettings;
import jaldanor.timeWorkedPro.data.Task;
import jaldanor.timeWorkedPro.data.UserAction;

class EventListListener implements DayEventListener
{
	final DayEventsActivity activity;

	EventListListener(DayEventsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onRemoveRequested(int index)
	{
		if (index >= 0)
			DayEventsActivity.removeAction(activity, index);
	}

	@Override
	public void onActionChanged(int index, String actionTypeName)
	{
		if (index >= 0) {
			// An unrecognised type name is ignored and nothing is redrawn.
			final ActionType type = UserAction.findTypeByName(activity, actionTypeName);
			if (type != null) {
				activity.workedDay.setActionType(index, type);
				activity.refreshView();
				activity.refreshEventList();
				DayEventsActivity.setDataChanged(activity, true);
			}
		}
	}

	@Override
	public void onTimeChanged(int index, Date newDate)
	{
		int deltaDays = 0;

		// A negative index means the last event; for example, with 4 events it becomes 3. With no
		// events there is nothing to change.
		if (index < 0) {
			if (activity.workedDay.getActionCount() > 0)
				index = activity.workedDay.getActionCount() - 1;
			else
                return;
		}

		Calendar prevCal = Calendar.getInstance();
		prevCal.setTime(activity.workedDay.getStartDate());

		Calendar currCal = Calendar.getInstance();
		currCal.setTime(newDate);
		// Only the hour and minute of the picked time are kept. The year and day come from the
		// worked day, and seconds and milliseconds are zeroed.
		currCal.set(Calendar.YEAR, activity.workedDay.getYear());
		currCal.set(Calendar.DAY_OF_YEAR, activity.workedDay.getDayOfYear());
		currCal.set(Calendar.SECOND, 0);
		currCal.set(Calendar.MILLISECOND, 0);

		// A time more than 59 seconds earlier than the day's start is treated as after midnight.
		// For example, a 22:00 start and a new time of 01:30 give a positive gap, so deltaDays
		// becomes 1.
		if ((prevCal.getTimeInMillis() - currCal.getTimeInMillis()) > 59000)
				deltaDays = 1;

		final boolean isToday = CalendarHelper.isDateToday(activity.workedDay.getEffectiveStartDate());
		// The first event, and any event on the current day, stays on the day's own date.
		if (!isToday && (index > 0) && (deltaDays > 0)) {
			currCal.add(Calendar.DAY_OF_YEAR, 1);
		}

		boolean showWarning = false;
		if (isToday) {
			if (CalendarHelper.isTimeAfterNow(currCal)) {
				showWarning = true;
			}
		}

		if (!showWarning) {
			boolean changed = activity.workedDay.changeActionDate(index, currCal.getTime());
			if (changed) {
				activity.refreshEventList();
				activity.refreshView();
				DayEventsActivity.setDataChanged(activity, true);

				final UserAction action = activity.workedDay.getAction(index);
				if (action != null) {
                    // For a working event that already has a task, and only when the setting to
                    // pick a task for new actions is on, the task picker opens with the task in
                    // effect up to this event.
                    if (!action.getTaskName().equals("")) {
                        if (AppSettings.getInstance().getPickTaskNewAction()) {
                            if (action.getType() == ActionType.working) {
                                Task workingTask = activity.workedDay.getWorkingTaskUpTo(index);

                                activity.selectTask(action, workingTask);
                            }
                        }
                    }
                }
			}
		}
		else {
			Toast.makeText(activity, activity.getString(R.string.noTimeGreaterTodayAllowed), Toast.LENGTH_LONG).show();
			activity.refreshEventList();
		}
	}

	@Override
	public void onTaskClicked(int index)
	{
		final UserAction action = activity.workedDay.getAction(index);
		if (action != null) {
			// The suggestion is the working task before this event, and falls back to the day's
			// last working task when there is none.
			Task earlierTask = activity.workedDay.getWorkingTaskUpTo(index - 1);

			if (earlierTask == null)
				earlierTask = activity.workedDay.getLastWorkingTask();

			activity.selectTask(action, earlierTask);
		}
	}

	@Override
	public void onCommentChanged(int index, String comment)
	{
		final UserAction action = activity.workedDay.getAction(index);
		if (action != null) {
			DayEventsActivity.setActionComment(activity, index, comment);
		}
	}
}
