/*
 * Saves the hardware-acceleration switch to AppSettings whenever it changes.
 */
package jaldanor.timeWorkedPro.preferences;

import android.preference.Preference;

import jaldanor.timeWorkedPro.data.AppSettings;

//------------------------------------------------------------------------------
class HardwareAccelerationChangeListener implements Preference.OnPreferenceChangeListener {
    PreferencesManager manager;

    //--------------------------------------------------------------------------
    HardwareAccelerationChangeListener(PreferencesManager manager) {
        this.manager = manager;
    }

    //--------------------------------------------------------------------------
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue is cast straight to Boolean, so this listener fits only a two-state preference.
        AppSettings.getInstance().setHardwareAcceleration((Boolean) newValue);
        return true;
    }
}
