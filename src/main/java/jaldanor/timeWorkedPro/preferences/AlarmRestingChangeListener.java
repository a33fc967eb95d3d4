/*
 * Reacts to a toggle of the alarm-resting preference by storing the new boolean in the shared app
 * settings and then asking the alarm scheduler to rebuild its alarms at once.
 */
package jaldanor.timeWorkedPro.preferences;

import android.content.Context;
import android.preference.Preference;

import jaldanor.timeWorkedPro.data.AlarmScheduler;
import jaldanor.timeWorkedPro.data.AppSettings;

class AlarmRestingChangeListener implements Preference.OnPreferenceChangeListener {

	private final PreferencesManager manager;
	private final Context context;

	AlarmRestingChangeListener(PreferencesManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The cast expects a boolean preference value; returning true below lets the framework
		// persist that value.
		AppSettings.getInstance().setAlarmResting((Boolean)newValue);
		AlarmScheduler.getInstance().updateAlarms(context);
		return true;
	}
}
