/*
 * Saves the lunch alarm checkbox to AppSettings and reschedules alarms whenever it changes.
 */
package jaldanor.timeWorkedPro.preferences;

import android.content.Context;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

import jaldanor.timeWorkedPro.data.AlarmScheduler;
import jaldanor.timeWorkedPro.data.AppSettings;

class AlarmLunchChangeListener implements OnPreferenceChangeListener {

	final PreferencesManager owner;
	final Context context;

	AlarmLunchChangeListener(PreferencesManager owner, Context context){
	this.owner = owner;
	this.context = context;
	}

	@Override
	public boolean onPreferenceChange(Preference preference,
			Object newValue) {
		// The value is stored before updateAlarms runs, so the rescheduling happens with the new
		// value already in place.
		AppSettings.getInstance().setAlarmLunch((Boolean)newValue);
		AlarmScheduler.getInstance().updateAlarms(context);
		// Returning true lets the checkbox keep its new state.
		return true;
	}
}
