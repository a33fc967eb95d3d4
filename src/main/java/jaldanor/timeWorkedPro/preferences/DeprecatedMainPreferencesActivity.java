package jaldanor.timeWorkedPro.preferences;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import jaldanor.timeWorkedPro.R;

/**
 * Preferences host below Android 3.0, where PreferenceFragment does not exist.
 */
public class DeprecatedMainPreferencesActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The selected position is used as a preference resource id. Any failure falls back to
			// the main screen.
			addPreferencesFromResource(PreferencesManager.getInstance().getSelectedPosition());
		} catch (Exception ex) {
			addPreferencesFromResource(R.layout.preference_main);
		}
		// The week day times are edited in their own activity
		Preference lunchTime = findPreference("defaultLunchTime");
		// The key exists only in some layouts, hence the null check.
		if (lunchTime != null)
			lunchTime.setOnPreferenceClickListener(new DeprecatedLunchTimeClickListener(this));
	}
}
