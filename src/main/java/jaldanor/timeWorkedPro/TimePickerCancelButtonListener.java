/*
 * Cancel button of the time picker. It clears timePickerAllowed so the dismiss listener skips
 * applying the pick, and resets the requested state to the current one.
 */
package jaldanor.timeWorkedPro;

import android.content.DialogInterface;
import android.util.Log;

class TimePickerCancelButtonListener implements DialogInterface.OnClickListener {
    final TodayActivity activity;

    TimePickerCancelButtonListener(TodayActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        Log.d("MainActivity", "onClick() cancelButton TimePickerDialog");
        activity.timePickerAllowed = false;
        activity.requestedState = activity.currentState;
    }
}
