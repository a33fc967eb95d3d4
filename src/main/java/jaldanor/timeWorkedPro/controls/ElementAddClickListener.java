package jaldanor.timeWorkedPro.controls;

import android.view.View;

class ElementAddClickListener implements android.view.View.OnClickListener {
	final ElementListControl control;

	@Override
	public void onClick (View v) {
		if (control.listener != null) {
			control.listener.onElementAdded();
		}
	}

	ElementAddClickListener (ElementListControl control) {
		this.control = control;
	}

}
