package jaldanor.timeWorkedPro.controls;

import android.view.View;

class DatePickerClickListener implements android.view.View.OnClickListener {
	final ExportInformLayout layout;

	@Override
	public void onClick (View v) {
		layout.showDatePicker(layout.dateFrom, new StartDatePickedListener(this));
	}

	DatePickerClickListener (ExportInformLayout layout) {
		this.layout = layout;
	}

}
