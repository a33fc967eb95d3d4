/*
 * Applies the picked time when the time picker closes, unless a cancel path cleared
 * timePickerAllowed; Android calls cancel listeners before dismiss ones, so the flag is already
 * set.
 */
package jaldanor.timeWorkedPro;

import android.content.DialogInterface;
import android.util.Log;

class TimePickerDismissListener implements DialogInterface.OnDismissListener {
    final TodayActivity activity;

    TimePickerDismissListener(TodayActivity activity) {
        this.activity = activity;
    }

    public void onDismiss(DialogInterface dialog) {
        Log.d("MainActivity", "onDismiss() Cancelar Button del TimePickerDialog");
        if (activity.timePickerAllowed) {
            activity.performTimePickedAccepted();
        }
    }
}
