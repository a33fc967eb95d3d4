/*
 * Dialog button handler that cancels its dialog, which also runs any cancel listener set on that
 * dialog.
 */
package jaldanor.timeWorkedPro;

import android.content.DialogInterface;

class TodayDialogCancelListener implements DialogInterface.OnClickListener {
    final TodayActivity activity;

    TodayDialogCancelListener(TodayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
