/*
 * Parses and stores the overtime multiplier chosen in a list preference, and shows the value in
 * its summary.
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
class PriceOvertimeChangeListener
        implements Preference.OnPreferenceChangeListener {
    PreferencesManager manager;
    Activity activity;
    ListPreference preference;

    //--------------------------------------------------------------------------
    PriceOvertimeChangeListener(PreferencesManager manager, Activity activity, ListPreference preference) {
        this.manager = manager;
        this.activity = activity;
        this.preference = preference;
    }

    //--------------------------------------------------------------------------
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (null != newValue) {
            // -1 stands for a failed parse, so nothing is stored in that case.
            float value = -1;
            try {
                value = Float.parseFloat(newValue.toString());
            } catch (NumberFormatException e) {
                Log.d("PreferencesManager", "preparePreferencePriceOvertime() onPreferenceChange() " + e.getMessage());
            }

            // Zero or above is accepted: "1.5" stores 1.5f and "0" stores 0.
            if (value >= 0) {
                AppSettings.getInstance().setOvertimeMultiplier(value);

                // The summary shows the raw selected text rather than the parsed float, so "1.50"
                // stays "1.50".
                String summary = String.format(Locale.getDefault(),
                        activity.getString(R.string.priceOvertimeDescription),
                        newValue.toString());
                this.preference.setSummary(summary);
            }
        }

        return true;
    }
}
