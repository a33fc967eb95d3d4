/*
 * Turns a click on the row's edit button into onElementEdited on the control's listener. The click
 * is ignored when no listener is registered.
 */
package jaldanor.timeWorkedPro.controls;

import android.view.View;

class ElementEditClickListener implements android.view.View.OnClickListener {
	final ElementListControl control;

	@Override
	public void onClick (View v) {
		if (control.listener != null) {
			control.listener.onElementEdited();
		}
	}

	ElementEditClickListener (ElementListControl control) {
		this.control = control;
	}

}
