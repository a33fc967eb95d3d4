/*
 * A click on the project text is re-dispatched to the color button, so the text reaches the same
 * selection handler.
 */
package jaldanor.timeWorkedPro.controls;

import android.view.View;

class ColorClickListener implements android.view.View.OnClickListener {
	final ElementListControl control;

	@Override
	public void onClick (View v) {
		control.colorButton.performClick();
	}

	ColorClickListener (ElementListControl control) {
		this.control = control;
	}

}
