/*
 * Starts NFC tag writing of its stored URL on tap, exactly as LinkClickListener does.
 */
package jaldanor.timeWorkedPro.preferences;

import android.app.Activity;
import android.preference.Preference;

import jaldanor.util.NfcHelper;

//------------------------------------------------------------------------------
class UrlClickListener implements Preference.OnPreferenceClickListener {
    PreferencesManager manager;
    String url;
    Activity activity;

    //--------------------------------------------------------------------------
    UrlClickListener(PreferencesManager manager, String url, Activity activity) {
        this.manager = manager;
        this.url = url;
        this.activity = activity;
    }

    //--------------------------------------------------------------------------
    public boolean onPreferenceClick(Preference preference) {
        // Returns false, so the click is left unhandled for the framework.
        NfcHelper.startWritingTag(url, activity);
        return false;
    }

}
