/*
 * Opens the layout's date picker preset to the current start date, with a StartDatePickedListener
 * built from this listener receiving the result.
 */
package jaldanor.timeWorkedPro.controls;

import android.view.View;

class StartDateClickListener implements android.view.View.OnClickListener {
	final ExportInformLayout owner;

	@Override
	public void onClick (View v) {
		owner.showDatePicker(owner.dateFrom, new StartDatePickedListener(this));
	}

	StartDateClickListener (ExportInformLayout layout) {
		this.owner = layout;
	}

}
