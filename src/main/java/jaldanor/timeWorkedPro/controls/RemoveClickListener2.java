package jaldanor.timeWorkedPro.controls;

import android.view.View;

class RemoveClickListener2 implements View.OnClickListener {
	final DayEventView dayEvent;

	RemoveClickListener2(DayEventView dayEvent) {
		this.dayEvent = dayEvent;
	}

	@Override
	public void onClick(View v) {
		if (dayEvent.listener != null)
			dayEvent.listener.onRemoveRequested(dayEvent.getPositionInParent() - 1);
	}
}
