/*
 * Dialog button handler that cancels its dialog, which also runs any cancel listener set on that
 * dialog before it closes.
 */
package jaldanor.timeWorkedPro;

import android.content.DialogInterface;

class CancelButtonListener implements DialogInterface.OnClickListener {
    final TodayActivity activity;

    CancelButtonListener(TodayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
