/*
 * Dialog button handler that, whichever button was pressed, chains from the tutorial offer to
 * PreferencesManager.showConfigDialog, so turning down the tutorial leads into the configuration
 * dialog.
 */
package jaldanor.timeWorkedPro.preferences;

import android.content.DialogInterface;

//------------------------------------------------------------------------------
class TutorialDeclineClickListener implements DialogInterface.OnClickListener {
    PreferencesManager manager;

    //--------------------------------------------------------------------------
    TutorialDeclineClickListener(PreferencesManager manager) {
        this.manager = manager;
    }

    //--------------------------------------------------------------------------
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Without the tutorial, offer the configuration on the current activity
        manager.showConfigDialog(null);
    }
}
