package jaldanor.timeWorkedPro.preferences;

import android.preference.Preference;

import jaldanor.timeWorkedPro.data.AppSettings;

//------------------------------------------------------------------------------
class BooleanPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    PreferencesManager manager;

    //--------------------------------------------------------------------------
    BooleanPreferenceChangeListener(PreferencesManager manager) {
        this.manager = manager;
    }

    //--------------------------------------------------------------------------
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        AppSettings.getInstance().setHardwareAcceleration((Boolean) newValue);
        return true;
    }
}
