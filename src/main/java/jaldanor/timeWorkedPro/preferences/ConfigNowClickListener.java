/*
 * Dialog button handler that takes the user straight to the main settings: it passes the
 * preference_main layout resource to the activity's openPreferences, so the same screen opens
 * whichever dialog button is wired to it.
 */
package jaldanor.timeWorkedPro.preferences;

import android.content.DialogInterface;

import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.ThemedActivity;

//------------------------------------------------------------------------------
class ConfigNowClickListener implements DialogInterface.OnClickListener {
    PreferencesManager manager;
    ThemedActivity activity;

    //--------------------------------------------------------------------------
    ConfigNowClickListener(PreferencesManager manager, ThemedActivity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    //--------------------------------------------------------------------------
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openPreferences(R.layout.preference_main);
    }
}
