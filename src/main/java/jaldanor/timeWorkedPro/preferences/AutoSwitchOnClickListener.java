/*
 * Handles taps on the checkbox for switching Wi-Fi on at a set time. Clearing the box removes the
 * stored on-time. Ticking it opens a time picker whose AutoSwitchOnTimeListener finishes the job
 * through this object's fields.
 */
package jaldanor.timeWorkedPro.preferences;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import jaldanor.timeWorkedPro.GeneralController;
import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.data.AppSettings;

//------------------------------------------------------------------------------
class AutoSwitchOnClickListener
        implements Preference.OnPreferenceClickListener {
    PreferencesManager manager;
    /**
     * Shared with AutoSwitchOnTimeListener, which updates its summary and checked state.
     */
    CheckBoxPreference preference;
    String summary;
    Context context;
    int hour;
    int minute;

    //--------------------------------------------------------------------------
    AutoSwitchOnClickListener(PreferencesManager manager, CheckBoxPreference preference, String summary, Context context
            , int hour, int minute) {
        this.manager = manager;
        this.preference = preference;
        this.summary = summary;
        this.context = context;
        this.hour = hour;
        this.minute = minute;
    }

    //--------------------------------------------------------------------------
    public boolean onPreferenceClick(Preference preference) {
        // The checkbox has already toggled before this runs, so unchecked means the user just
        // turned the feature off.
        if (!this.preference.isChecked()) {
            this.preference.setChecked(false);
            this.preference.setSummary(summary + " -");
            AppSettings.getInstance().setSwitchWifiOnTime(null);
        } else {
            // Opens at the hour and minute given when this listener was built, not at the stored
            // time.
            GeneralController.showTimePicker(new AutoSwitchOnTimeListener(this), context, context.getString(R.string.timeWifiSwithOnAuto)
                    , hour, minute);
        }

        return true;
    }

}
