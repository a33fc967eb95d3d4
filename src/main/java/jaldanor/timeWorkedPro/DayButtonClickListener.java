/*
 * Handles clicks on the day-type spinner by comparing the button's text with the activity's
 * dayTypeLabels array, where the matching position decides the action. Index 0 adds an event and
 * index 3 toggles the extra-festive marker. Indexes 1, 2 and 4 mark the day as festive, holiday or
 * compensation day and apply that type's color. Successful changes flag the data as changed, and a
 * rejected day type shows an error toast.
 */
package jaldanor.timeWorkedPro;

import android.view.View;
import android.widget.Toast;

import java.util.Calendar;

import jaldanor.timeWorkedPro.controls.SpinnerButton;
import jaldanor.timeWorkedPro.data.ActionType;
import jaldanor.timeWorkedPro.data.DayType;
import jaldanor.timeWorkedPro.data.UserAction;

class DayButtonClickListener implements View.OnClickListener
{
	final DayEventsActivity activity;

	DayButtonClickListener(DayEventsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		// No day is loaded, so there is nothing to change.
		if (activity.workedDay == null)
			return;

		if (view == null) {
			Toast.makeText(activity, R.string.errorWritingChanges, Toast.LENGTH_LONG).show();
			return;
		}

		final String txt = ((SpinnerButton) view).getText().toString();

		if (txt.equals(activity.dayTypeLabels[0])) {
			final UserAction action = activity.workedDay.addActionNow(ActionType.unknown);
			final Calendar cal = Calendar.getInstance();
			cal.setTime(action.getTime());
			// Seconds are cleared so the new event opens in the editor on a whole minute; for
			// example, 09:14:37 becomes 09:14:00.
			cal.set(Calendar.SECOND,0);
			action.setTime(cal.getTime());
			DayEventsActivity.editNewAction(activity, action);
		} else if (txt.equals(activity.dayTypeLabels[3])) {
			// A festive, holiday or compensation marking is reset first, so the toggle starts from
			// a reset day.
			if (activity.workedDay.isCompensationDay() || activity.workedDay.isFestive() || activity.workedDay.isHoliday())
				activity.resetDay();
			// Clicking again on an extra-festive day turns it back into a normal day.
			final DayType dayType = activity.workedDay.isExtraFestive() ? DayType.normalDay : DayType.extraFestive;
			if (activity.workedDay.setDayType(dayType)) {
				DayEventsActivity.showExtraFestive(activity, activity.workedDay.isExtraFestive());
				DayEventsActivity.setDataChanged(activity, true);
			} else {
				Toast.makeText(activity, R.string.errorMarkDayAs, Toast.LENGTH_LONG).show();
			}
		} else {
			DayType dayType = null;
			int color = 0;

			if (txt.equals(activity.dayTypeLabels[1])) {
				dayType = DayType.Festive;
				color = activity.festiveColor;
				// Each of these three types hides the extra-festive marker before the new type is
				// applied.
				DayEventsActivity.showExtraFestive(activity, false);
			} else if (txt.equals(activity.dayTypeLabels[2])) {
				dayType = DayType.Holiday;
				color = activity.holidayColor;
				DayEventsActivity.showExtraFestive(activity, false);
			} else if (txt.equals(activity.dayTypeLabels[4])) {
				dayType = DayType.compensationDay;
				color = activity.compensationColor;
				DayEventsActivity.showExtraFestive(activity, false);
			}

			if (activity.workedDay.setDayType(dayType)) {
				DayEventsActivity.setDataChanged(activity, true);
				DayEventsActivity.markDayAs(activity, txt, color);
			} else {
				Toast.makeText(activity, R.string.errorMarkDayAs, Toast.LENGTH_LONG).show();
			}
		}
	}
}
