/*
 * A click on the row body is re-dispatched to the color button, so it reaches the same selection
 * handler.
 */
package jaldanor.timeWorkedPro.controls;

import android.view.View;

class LayoutClickListener implements android.view.View.OnClickListener {
	final ElementListControl control;

	@Override
	public void onClick (View v) {
		control.colorButton.performClick();
	}

	LayoutClickListener (ElementListControl control) {
		this.control = control;
	}

}
