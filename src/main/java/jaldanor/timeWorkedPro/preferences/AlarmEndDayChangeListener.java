/*
 * Saves the end-of-day alarm checkbox to AppSettings and reschedules alarms whenever it changes.
 */
package jaldanor.timeWorkedPro.preferences;

import android.content.Context;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

import jaldanor.timeWorkedPro.data.AlarmScheduler;
import jaldanor.timeWorkedPro.data.AppSettings;

class AlarmEndDayChangeListener implements OnPreferenceChangeListener {

	final PreferencesManager owner;
	final Context context;

	AlarmEndDayChangeListener(PreferencesManager owner, Context context){
		this.owner = owner;
		this.context = context;
	}

	@Override
	public boolean onPreferenceChange(Preference preference,Object newValue) {

		// newValue is cast to Boolean, the type a checkbox preference delivers. Saving first means
		// the rescheduling runs with the new flag already stored.
		AppSettings.getInstance().setAlarmEndDay((Boolean) newValue);
		AlarmScheduler.getInstance().updateAlarms(context);
		// Returning true lets the checkbox keep its new state.
		return true;
	}

}
