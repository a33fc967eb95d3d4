/*
 * Click handler for the time button that opens the DayEventView's time picker. The picker returns
 * early when the event has no time.
 */
package jaldanor.timeWorkedPro.controls;

import android.view.View;

class TimeButtonClickListener implements View.OnClickListener {
	final DayEventView dayEvent;

	TimeButtonClickListener(DayEventView dayEvent) {
		this.dayEvent = dayEvent;
	}

	@Override
	public void onClick(View v) {
		dayEvent.showTimePicker();
	}
}
