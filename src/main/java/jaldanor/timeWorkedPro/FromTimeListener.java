/*
 * Stores the picked time as the zone's activation start, in milliseconds from midnight, marks the
 * screen changed and redraws it.
 */
package jaldanor.timeWorkedPro;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class FromTimeListener implements TimePickerDialog.OnTimeSetListener
{
	final WifiZoneCreationActivity activity;

	FromTimeListener(WifiZoneCreationActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute)
	{
		// For example, 8:30 gives (8 * 60 + 30) * 60000 = 30,600,000 ms.
		activity.zone.setActivationFrom((hourOfDay * 60 + minute) * 60000);
		activity.changed = true;
		activity.updateView();
	}
}
