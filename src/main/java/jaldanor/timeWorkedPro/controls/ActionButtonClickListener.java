package jaldanor.timeWorkedPro.controls;

import android.view.View;
import android.widget.Button;

class ActionButtonClickListener implements View.OnClickListener {
	final ColorPickerView controller;

	ActionButtonClickListener(ColorPickerView controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.selectColor((Button) v);
	}
}
