/*
 * Stores the currency code picked in a preference as soon as it changes.
 */
package jaldanor.timeWorkedPro.preferences;

import android.preference.Preference;

import jaldanor.timeWorkedPro.data.AppSettings;

//------------------------------------------------------------------------------
class CurrencyChangeListener implements Preference.OnPreferenceChangeListener {
    PreferencesManager manager;

    //--------------------------------------------------------------------------
    CurrencyChangeListener(PreferencesManager manager) {
        this.manager = manager;
    }

    //--------------------------------------------------------------------------
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // A null value leaves the stored currency as it was.
        if (null != newValue) {
            AppSettings.getInstance().setCurrencyCode(newValue.toString());
        }

        // Always accepts the change, so the preference also keeps the new value.
        return true;
    }
}
