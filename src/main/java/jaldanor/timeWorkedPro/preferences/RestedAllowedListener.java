/*
 * Validates the minutes entered for the rested-allowed preference. Valid input is saved in the app
 * settings as milliseconds and shown in the preference summary; other input shows an error toast
 * and the change is rejected.
 */
package jaldanor.timeWorkedPro.preferences;

import android.app.Activity;
import android.preference.Preference;
import android.widget.Toast;

import java.util.Locale;

import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.data.AppSettings;

class RestedAllowedListener implements Preference.OnPreferenceChangeListener {

	private final PreferencesManager manager;
	private final Activity activity;

	RestedAllowedListener(PreferencesManager manager, Activity activity) {
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		int minutes = 0;
		
		String edittextResult = (newValue != null) ? newValue.toString() : "";
		boolean invalid = false;
		try {
			// Null or empty input counts as 0 minutes; text that is not an integer throws and
			// marks the value invalid.
			minutes = !"".equals(edittextResult) ? Integer.parseInt(edittextResult) :0;
		}
		catch (Exception e) {
			invalid = true;
		}
		
		if (minutes >= 0 && !invalid)  {
			// Stored in milliseconds: 30 minutes becomes 30 * 60 * 1000 = 1,800,000.
			AppSettings.getInstance().setRestedAsWorked(minutes * 60 * 1000);
			preference.setSummary( String.format(Locale.getDefault(), activity.getString(R.string.restedAllowedDescription) ,minutes) );
		}
		else
			Toast.makeText(activity, R.string.timeActivationPickedError, Toast.LENGTH_SHORT).show();

		// Returning false for negative or unparsable input makes the preference keep its previous
		// value.
		return minutes >= 0 && !invalid;
	}
}
