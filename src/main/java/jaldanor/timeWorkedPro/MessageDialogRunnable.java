/*
 * Builds and shows an alert dialog from a title and a message string resource, with the app icon
 * and one button whose listener does nothing. GeneralController.showMessage posts it through
 * runOnUiThread, so the dialog is always built on the UI thread.
 */
package jaldanor.timeWorkedPro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;

/**
 * Displays a message
 */
final class MessageDialogRunnable implements Runnable {
    final Activity activity;
    final int titleRes;
    final int messageRes;

    /**
     * Title and message are string resource ids, not text.
     */
    MessageDialogRunnable(Activity activity, int title, int message) {
        this.activity = activity;
        titleRes = title;
        messageRes = message;
    }

    @Override
    public void run() {

        Builder builder = new Builder(activity);
        // Set dialog properties
        builder.setTitle(titleRes);
        builder.setMessage(messageRes);
        builder.setIcon(R.drawable.ic_launcher);
        // Ok button
        builder.setPositiveButton(R.string.cameBack,
                new MessageDialogClickListener(this));
        // Show the dialog
        AlertDialog alert = builder.create();
        alert.show();
    }
}
