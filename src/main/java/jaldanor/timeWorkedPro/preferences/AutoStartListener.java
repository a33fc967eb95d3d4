package jaldanor.timeWorkedPro.preferences;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

import jaldanor.timeWorkedPro.data.AppSettings;

class AutoStartListener implements OnPreferenceChangeListener {

	final PreferencesManager owner;

	AutoStartListener(PreferencesManager owner){
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceChange(Preference preference,Object newValue) {

		AppSettings.getInstance().setShowGAPS((Boolean) newValue);
		return true;
	}

}
