/*
 * Opens the owning view's color picker when its color button is clicked, starting from the current
 * color.
 */
package jaldanor.timeWorkedPro.controls;

import android.view.View;

class ColorPickerClickListener implements View.OnClickListener {
	
	ElementCreationView owner;
	
	ColorPickerClickListener(ElementCreationView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.openColorPicker(owner.color);
		
	}
	
}
