package jaldanor.timeWorkedPro.preferences;

import android.content.Context;
import android.preference.Preference;

import jaldanor.timeWorkedPro.data.AlarmScheduler;
import jaldanor.timeWorkedPro.data.AppSettings;

class AutoSwitchOnListener implements Preference.OnPreferenceChangeListener {

	private final PreferencesManager fragment;
	private final Context context;

	AutoSwitchOnListener(PreferencesManager fragment, Context context) {
		this.fragment = fragment;
		this.context = context;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		AppSettings.getInstance().setAlarmResting((Boolean)newValue);
		AlarmScheduler.getInstance().updateAlarms(context);
		return true;
	}
}
