/*
 * Button handler for the NFC-unavailable dialog. It clears any pending text, closes NfcHelper's
 * shared dialog and finishes the activity that showed it.
 */
package jaldanor.util;

import android.app.Activity;
import android.content.DialogInterface;

final class NfcOkCancelListener implements DialogInterface.OnClickListener {
    final Activity activity;

    NfcOkCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NfcHelper.pendingText = "";
        NfcHelper.dialog.dismiss();
        activity.finish();
    }
}
