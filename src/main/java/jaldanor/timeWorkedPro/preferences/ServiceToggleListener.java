package jaldanor.timeWorkedPro.preferences;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

import jaldanor.timeWorkedPro.data.AppSettings;

class ServiceToggleListener implements OnPreferenceChangeListener {

	final PreferencesManager owner;

	ServiceToggleListener(PreferencesManager owner){
	this.owner = owner;
	}

	@Override
	public boolean onPreferenceChange(Preference preference,
			Object newValue) {
		AppSettings.getInstance().setPickTimeNewAction((Boolean)newValue);
		return true;
	}
}
