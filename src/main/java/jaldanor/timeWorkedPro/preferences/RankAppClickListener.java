/*
 * Asks the user to rate the app through GeneralController when its preference is tapped.
 */
package jaldanor.timeWorkedPro.preferences;

import android.app.Activity;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

import jaldanor.timeWorkedPro.GeneralController;

class RankAppClickListener implements OnPreferenceClickListener {

	final PreferencesManager owner;
	final Activity activity;

	RankAppClickListener(PreferencesManager owner, Activity activity){
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		GeneralController.askForRating(activity);
		// Returning true tells the preference framework the click was consumed.
		return true;
	}

}
