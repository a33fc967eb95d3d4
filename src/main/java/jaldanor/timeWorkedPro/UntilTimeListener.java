/*
 * Stores the picked time as the zone's activation end, in milliseconds from midnight, marks the
 * screen changed and redraws it.
 */
package jaldanor.timeWorkedPro;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class UntilTimeListener implements TimePickerDialog.OnTimeSetListener
{
	final WifiZoneCreationActivity activity;

	UntilTimeListener(WifiZoneCreationActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute)
	{
		// For example, 17:00 gives 1020 * 60000 = 61,200,000 ms.
		activity.zone.setActivationUntil((hourOfDay * 60 + minute) * 60000);
		activity.changed = true;
		activity.updateView();
	}
}
