/*
 * Click handler that forwards the clicked view to ColorPickerView.selectRandom.
 */
package jaldanor.timeWorkedPro.controls;

import android.view.View;

class RandomColorClickListener implements View.OnClickListener {
	final ColorPickerView controller;

	RandomColorClickListener(ColorPickerView controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.selectRandom(v);
	}
}
