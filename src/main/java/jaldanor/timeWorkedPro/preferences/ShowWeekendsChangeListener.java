/*
 * Turns the show-weekends checkbox into a number of days per week and saves it to AppSettings.
 */
package jaldanor.timeWorkedPro.preferences;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

import jaldanor.timeWorkedPro.data.AppSettings;

class ShowWeekendsChangeListener implements OnPreferenceChangeListener {

	final PreferencesManager owner;

	ShowWeekendsChangeListener(PreferencesManager owner){
	this.owner = owner;
	}

	@Override
	public boolean onPreferenceChange(Preference preference,
			Object newValue) {
		boolean value = (Boolean)newValue;
		// Checked gives 7 days; unchecked gives 5, leaving the weekend days out.
		Integer numDays= value? 7:5;
		AppSettings.getInstance().setNumberDaysOfWeek(numDays);
		return true;
	}
}
