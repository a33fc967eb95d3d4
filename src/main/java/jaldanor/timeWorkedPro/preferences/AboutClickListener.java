/*
 * Opens the about dialog when its preference is tapped, titled with the general about string.
 */
package jaldanor.timeWorkedPro.preferences;

import android.content.Context;
import android.preference.Preference;

import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.controls.AboutDialog;

//------------------------------------------------------------------------------
class AboutClickListener implements Preference.OnPreferenceClickListener {
    PreferencesManager manager;
    Context context;

    //--------------------------------------------------------------------------
    AboutClickListener(PreferencesManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    //--------------------------------------------------------------------------
    public boolean onPreferenceClick(Preference preference) {
        // A new dialog is built on every tap, so closing one leaves nothing for the next click to
        // reuse.
        final AboutDialog about = new AboutDialog(context);
        about.setTitle(R.string.aboutGeneral);
        about.show();

        // Returning true tells the preference framework the click is handled.
        return true;
    }
}
