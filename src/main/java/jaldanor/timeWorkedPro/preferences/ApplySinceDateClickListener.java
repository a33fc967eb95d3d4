/*
 * Dialog button handler that only opens the preferences manager's date picker on the stored
 * context; what happens with the chosen date is left to PreferencesManager.showDatePicker. The
 * pressed button is not checked, so it fits any button of the dialog.
 */
package jaldanor.timeWorkedPro.preferences;

import android.content.Context;
import android.content.DialogInterface;

//------------------------------------------------------------------------------
class ApplySinceDateClickListener implements DialogInterface.OnClickListener {
    PreferencesManager manager;
    Context context;

    //--------------------------------------------------------------------------
    ApplySinceDateClickListener(PreferencesManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    //--------------------------------------------------------------------------
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Ask for the first day to recalculate
        manager.showDatePicker(context);
    }
}
