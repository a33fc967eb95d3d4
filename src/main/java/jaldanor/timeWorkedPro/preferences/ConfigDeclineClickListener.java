/*
 * Dialog button handler whose whole effect is one debug log entry under its own class name;
 * closing the dialog is left to the dialog itself, and the stored manager is never called.
 */
package jaldanor.timeWorkedPro.preferences;

import android.content.DialogInterface;
import android.util.Log;

//------------------------------------------------------------------------------
class ConfigDeclineClickListener implements DialogInterface.OnClickListener {
    PreferencesManager manager;

    //--------------------------------------------------------------------------
    ConfigDeclineClickListener(PreferencesManager manager) {
        this.manager = manager;
    }

    //--------------------------------------------------------------------------
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Keep the default settings; the offer is not shown again
        Log.d("ConfigDeclineClickListener", "onClick() default configuration kept");
    }
}
