/*
 * Cancel-button handler for the waiting-for-tag dialog. It clears NfcHelper's pending text so no
 * write happens, then closes the dialog.
 */
package jaldanor.util;

import android.content.DialogInterface;

final class NfcDismissListener implements DialogInterface.OnClickListener {
    NfcDismissListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NfcHelper.pendingText = "";
        NfcHelper.dialog.dismiss();
    }
}
