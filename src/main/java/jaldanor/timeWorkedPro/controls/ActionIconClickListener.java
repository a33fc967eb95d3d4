/*
 * Click handler for the action icon button: each tap asks the owning DayEventView to open its
 * action picker.
 */
package jaldanor.timeWorkedPro.controls;

import android.view.View;

class ActionIconClickListener implements View.OnClickListener {
	final DayEventView dayEvent;

	ActionIconClickListener(DayEventView dayEvent) {
		this.dayEvent = dayEvent;
	}

	@Override
	public void onClick(View v) {
		dayEvent.showActionPicker();
	}
}
