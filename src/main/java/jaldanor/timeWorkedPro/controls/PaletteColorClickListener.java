/*
 * Click handler for palette buttons. It casts the clicked view to Button for
 * ColorPickerView.selectColor, so it may be attached only to Button views.
 */
package jaldanor.timeWorkedPro.controls;

import android.view.View;
import android.widget.Button;

class PaletteColorClickListener implements View.OnClickListener {
	final ColorPickerView controller;

	PaletteColorClickListener(ColorPickerView controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.selectColor((Button) v);
	}
}
