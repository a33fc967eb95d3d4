/*
 * When a color is chosen, this stores it on the creation view and paints the color button with it.
 * It then cancels the picker dialog supplied at construction.
 */
package jaldanor.timeWorkedPro.controls;

import android.app.AlertDialog;

class ColorPickCallback implements ColorSelectedListener {
	final ElementCreationView creationView;
	final AlertDialog dialog;

	ColorPickCallback (ElementCreationView creationView, AlertDialog dialog) {
		this.creationView = creationView;
		this.dialog = dialog;
	}

	@Override
	public void onColorSelected(int color) {
		creationView.color = color;
		creationView.colorButton.setBackgroundColor(creationView.color);
		creationView.colorButton.invalidate();
		dialog.cancel();
	}

}
