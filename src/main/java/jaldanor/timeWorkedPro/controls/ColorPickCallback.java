package jaldanor.timeWorkedPro.controls;

import android.app.AlertDialog;

class ColorPickCallback implements IndexCallback {
	final ElementCreationView creationView;
	final AlertDialog dialog;

	ColorPickCallback (ElementCreationView creationView, AlertDialog dialog) {
		this.creationView = creationView;
		this.dialog = dialog;
	}

	@Override
	public void onIndexSelected(int index) {
		creationView.color = index;
		creationView.colorButton.setBackgroundColor(creationView.color);
		creationView.colorButton.invalidate();
		dialog.cancel();
	}

}
