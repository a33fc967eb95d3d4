package jaldanor.timeWorkedPro.controls;

import android.view.View;

class ActionViewClickListener implements View.OnClickListener {
	final ColorPickerView controller;

	ActionViewClickListener(ColorPickerView controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.selectRandom(v);
	}
}
