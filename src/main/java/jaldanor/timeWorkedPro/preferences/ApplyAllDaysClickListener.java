/*
 * Dialog button handler that pushes the current week day times onto the recorded days through
 * DataManager and confirms with a short toast; the manager and the pressed button are not read.
 */
package jaldanor.timeWorkedPro.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.data.DataManager;

//------------------------------------------------------------------------------
class ApplyAllDaysClickListener implements DialogInterface.OnClickListener {
    PreferencesManager manager;
    Context context;

    //--------------------------------------------------------------------------
    ApplyAllDaysClickListener(PreferencesManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    //--------------------------------------------------------------------------
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Recalculate the target of every recorded day with the new week day times
        if (DataManager.getInstance().refreshWeekdays()) {
            // No toast appears when refreshWeekdays returns false, so the user only sees the
            // success case.
            Toast.makeText(context, R.string.changesSaved, Toast.LENGTH_SHORT).show();
        }
    }
}
