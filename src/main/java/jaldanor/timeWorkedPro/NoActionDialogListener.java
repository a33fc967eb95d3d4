/*
 * Handler with an empty body; an AlertDialog still closes after the button press, so attaching it
 * gives a button that only dismisses.
 */
package jaldanor.timeWorkedPro;

import android.content.DialogInterface;

class NoActionDialogListener implements DialogInterface.OnClickListener {
    final TodayActivity activity;

    NoActionDialogListener(TodayActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
        // do nothing
    }
}
