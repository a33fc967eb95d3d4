/*
 * Validates and stores the battery limit for turning Wi-Fi on, taken from a list preference, and
 * rewrites that preference's summary to show it.
 */
package jaldanor.timeWorkedPro.preferences;

import android.app.Activity;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.Log;

import java.util.Locale;

import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.data.AppSettings;

//------------------------------------------------------------------------------
class BatteryLimitWifiOnChangeListener
        implements Preference.OnPreferenceChangeListener {
    PreferencesManager manager;
    Activity activity;
    ListPreference preference;

    //--------------------------------------------------------------------------
    BatteryLimitWifiOnChangeListener(PreferencesManager manager, Activity activity, ListPreference preference) {
        this.manager = manager;
        this.activity = activity;
        this.preference = preference;
    }

    //--------------------------------------------------------------------------
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (null != newValue) {
            // -1 marks a failed parse, so the value >= 0 check below skips storing it.
            int value = -1;
            try {
                value = Integer.parseInt(newValue.toString());
            } catch (NumberFormatException e) {
                Log.d("PreferencesManager", "preparePreferenceBatteryLimitWifiOn() onPreferenceChange() " + e.getMessage());
            }

            // Only zero or above is stored: "20" gives 20, while unparseable text stays at -1 and
            // leaves settings and summary untouched.
            if (value >= 0) {
                AppSettings.getInstance().setBatteryLimitWifiOn(value);

                // The number is turned back into text because the description pattern takes it as
                // a string argument.
                String summary = String.format(Locale.getDefault(),
                        activity.getString(R.string.batteryLimitWifiOnDescription),
                        value + "");
                this.preference.setSummary(summary);
            }
        }

        // True is returned in every case, so the list preference saves the new value even when
        // nothing was stored in AppSettings.
        return true;
    }
}
