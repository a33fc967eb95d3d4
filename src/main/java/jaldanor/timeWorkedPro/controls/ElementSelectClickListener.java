/*
 * Attached to the color button, it reports clicks as onElementSelected and does nothing without a
 * listener. The name and row body reach it through performClick.
 */
package jaldanor.timeWorkedPro.controls;

import android.view.View;

class ElementSelectClickListener implements android.view.View.OnClickListener {
	final ElementListControl control;

	@Override
	public void onClick (View v) {
		if (control.listener != null) {
			control.listener.onElementSelected();
		}
	}

	ElementSelectClickListener (ElementListControl control) {
		this.control = control;
	}

}
