/*
 * Dialog button handler that cancels the dialog it belongs to, whichever button triggered it.
 */
package jaldanor.timeWorkedPro.controls;

import android.content.DialogInterface;

class CancelClickListener implements android.content.DialogInterface.OnClickListener {
	final ElementCreationView creationView;

	CancelClickListener (ElementCreationView creationView) {
		this.creationView = creationView;
	}

	@Override
	public void onClick (DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
