/*
 * Confirm button that starts the end-of-day action on the today screen, logging the confirmation
 * first; the button id is ignored.
 */
package jaldanor.timeWorkedPro;

import android.content.DialogInterface;
import android.util.Log;

import jaldanor.timeWorkedPro.data.ActionType;

class EndDayConfirmListener implements DialogInterface.OnClickListener {
    final TodayActivity activity;

    EndDayConfirmListener(TodayActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface thisDialog, int id) {
        Log.d("MainActivity", "onClick() Confirmacion finalizar dia");
        activity.startAction(ActionType.endDay);
    }
}
