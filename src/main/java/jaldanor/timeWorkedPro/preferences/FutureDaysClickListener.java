/*
 * Dialog button handler whose only action is a debug log entry; unlike ApplyAllDaysClickListener
 * it makes no DataManager call, so recorded days keep the targets they had. The stored manager is
 * never called.
 */
package jaldanor.timeWorkedPro.preferences;

import android.content.DialogInterface;
import android.util.Log;

//------------------------------------------------------------------------------
class FutureDaysClickListener implements DialogInterface.OnClickListener {
    PreferencesManager manager;

    //--------------------------------------------------------------------------
    FutureDaysClickListener(PreferencesManager manager) {
        this.manager = manager;
    }

    //--------------------------------------------------------------------------
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The new times are already saved: only the days to come will use them
        Log.d("FutureDaysClickListener", "onClick() recorded days unchanged");
    }
}
