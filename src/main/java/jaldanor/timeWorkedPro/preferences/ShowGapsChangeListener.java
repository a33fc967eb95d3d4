/*
 * Saves the show-gaps checkbox to AppSettings and always accepts the change.
 */
package jaldanor.timeWorkedPro.preferences;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

import jaldanor.timeWorkedPro.data.AppSettings;

class ShowGapsChangeListener implements OnPreferenceChangeListener {

	final PreferencesManager owner;

	ShowGapsChangeListener(PreferencesManager owner){
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceChange(Preference preference,Object newValue) {

		// The value is cast to Boolean, the type a checkbox preference delivers.
		AppSettings.getInstance().setShowGAPS((Boolean) newValue);
		return true;
	}

}
