/*
 * Click handler for the remove button. When a listener is set, it asks that listener to remove the
 * event at the view's child index minus one.
 */
package jaldanor.timeWorkedPro.controls;

import android.view.View;

class DayEventRemoveClickListener implements View.OnClickListener {
	final DayEventView dayEvent;

	DayEventRemoveClickListener(DayEventView dayEvent) {
		this.dayEvent = dayEvent;
	}

	@Override
	public void onClick(View v) {
		if (dayEvent.listener != null)
			dayEvent.listener.onRemoveRequested(dayEvent.getPositionInParent() - 1);
	}
}
