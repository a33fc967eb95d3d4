/*
 * Runs when the time picker is cancelled, such as by Back or an outside tap, and undoes the
 * pending change just as the cancel button does.
 */
package jaldanor.timeWorkedPro;

import android.content.DialogInterface;
import android.util.Log;

class TimePickerCancelListener implements DialogInterface.OnCancelListener {
    final TodayActivity activity;

    TimePickerCancelListener(TodayActivity activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        Log.d("MainActivity", "onCancel() TimePickerDialog");
        activity.timePickerAllowed = false;
        activity.requestedState = activity.currentState;
    }
}
