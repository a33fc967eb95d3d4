/*
 * Shows a short toast with the hours spent on the chart element the user picked. In normal mode
 * the element names working, resting or lunching time; otherwise it names a project, whose summary
 * is looked up. Hours are shown with one decimal place in the default locale.
 */
package jaldanor.timeWorkedPro;

import android.widget.Toast;

import java.util.Locale;

import jaldanor.timeWorkedPro.controls.DisplayMode;
import jaldanor.timeWorkedPro.controls.PickerCallback;
import jaldanor.timeWorkedPro.data.ActionType;
import jaldanor.timeWorkedPro.data.WorkedSummary;

class HoursTotalListener implements PickerCallback
{
	final DayEventsActivity activity;

	HoursTotalListener(DayEventsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPicked(String elementName)
	{
		if (activity.workedDay == null)
			return;

		float hours = 0;

		final String outputFormat = "%.1f h";

		if (activity.displayMode == DisplayMode.normal) {
			if (elementName.equals(activity.getString(R.string.working))) {
				// Dividing milliseconds by 360000 gives tenths of an hour, which are rounded and
				// then divided by 10. For example, 5,400,000 ms is 15 tenths, which shows as 1.5
				// h.
				hours = (Math.round(activity.workedDay.getWorkingMillis() / 360000.0f)) / 10.0f;
			} else if (elementName.equals(activity.getString(R.string.resting))) {
				hours = (Math.round(activity.workedDay.getCoffeeMillis() / 360000.0f)) / 10.0f;
			} else if (elementName.equals(activity.getString(R.string.lunching))) {
				hours = (Math.round(activity.workedDay.getTimeOfType(ActionType.mealTime) / 360000.0f)) / 10.0f;
			}

			// No toast appears for an unknown element or for a total that rounds to 0.0 h.
			if (hours > 0) {
				final String message = String.format(Locale.getDefault(), "%s: " + outputFormat, elementName, hours);
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		}
		else {
			final WorkedSummary summary = activity.workedDay.getSummaryByProject(elementName);
			// An unknown project gives no summary, so no toast appears.
			if (summary != null) {
                hours = (Math.round(summary.getTimeWorked() / 360000.0f)) / 10.0f;
                String message = String.format(Locale.getDefault(), "%s: " + outputFormat, elementName, hours);
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onCancel()
	{
	}
}
