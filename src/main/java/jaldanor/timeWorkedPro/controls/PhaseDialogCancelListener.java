/*
 * Negative-button handler for the recent-items picker dialog. Its empty body leaves the comment
 * field unchanged as the dialog closes.
 */
package jaldanor.timeWorkedPro.controls;

import android.content.DialogInterface;

class PhaseDialogCancelListener implements DialogInterface.OnClickListener {
	final PhasePickerClickListener owner;

	PhaseDialogCancelListener(PhasePickerClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
