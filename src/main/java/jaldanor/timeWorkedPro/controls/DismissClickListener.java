/*
 * Dialog button handler that cancels its dialog, whichever button was pressed, without touching
 * the creation view.
 */
package jaldanor.timeWorkedPro.controls;

import android.content.DialogInterface;

class DismissClickListener implements android.content.DialogInterface.OnClickListener {
	final ElementCreationView creationView;

	DismissClickListener (ElementCreationView creationView) {
		this.creationView = creationView;
	}

	@Override
	public void onClick (DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
