/*
 * Button listener for the dialog built by MessageDialogRunnable; onClick does nothing, so tapping
 * the button just closes the dialog.
 */
package jaldanor.timeWorkedPro;

import android.content.DialogInterface;

/**
 * Handles displayed dialog click.
 */
class MessageDialogClickListener implements DialogInterface.OnClickListener {
    final MessageDialogRunnable messageDialog;

    MessageDialogClickListener(MessageDialogRunnable messageDialog) {
        this.messageDialog = messageDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }

}
