/*
 * Dialog button handler that holds the fase picker click listener; its click performs no action of
 * its own.
 */
package jaldanor.timeWorkedPro.controls;

import android.content.DialogInterface;

class FaseDialogCancelListener implements android.content.DialogInterface.OnClickListener {
	final FasePickerClickListener editor;

	FaseDialogCancelListener (FasePickerClickListener editor) {
		this.editor = editor;
	}

	@Override
	public void onClick (DialogInterface dialog, int which) {
		
	}

}
