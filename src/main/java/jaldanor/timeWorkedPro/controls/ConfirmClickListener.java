/*
 * On a dialog button press, this passes the creation view's element id to its remove listener.
 * With no listener set, the press does nothing here.
 */
package jaldanor.timeWorkedPro.controls;

import android.content.DialogInterface;

class ConfirmClickListener implements android.content.DialogInterface.OnClickListener {
	final ElementCreationView creationView;

	ConfirmClickListener (ElementCreationView creationView) {
		this.creationView = creationView;
	}

	@Override
	public void onClick (DialogInterface dialog, int which) {
		if (creationView.removeListener != null) {
			creationView.removeListener.onResult(creationView.elementId);
		}
	}

}
