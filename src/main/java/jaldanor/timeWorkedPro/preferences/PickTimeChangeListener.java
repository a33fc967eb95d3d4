/*
 * Stores the checkbox value through setPickTimeNewAction and always accepts the change.
 */
package jaldanor.timeWorkedPro.preferences;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

import jaldanor.timeWorkedPro.data.AppSettings;

class PickTimeChangeListener implements OnPreferenceChangeListener {

	final PreferencesManager owner;

	PickTimeChangeListener(PreferencesManager owner){
	this.owner = owner;
	}

	@Override
	public boolean onPreferenceChange(Preference preference,
			Object newValue) {
		AppSettings.getInstance().setPickTimeNewAction((Boolean)newValue);
		// Returning true lets the checkbox keep its new state.
		return true;
	}
}
