/*
 * Negative-button listener for the NFC unlock dialog; it does nothing, so the dialog closes with
 * no change.
 */
package jaldanor.timeWorkedPro;

import android.content.DialogInterface;

/**
 * Handles NFC unlock cancellation.
 */
final class NfcCancelClickListener implements DialogInterface.OnClickListener {

    NfcCancelClickListener() {
        super();
    }

    @Override
	public void onClick(DialogInterface dialog, int which) {		
		// Do nothing
	}

}
