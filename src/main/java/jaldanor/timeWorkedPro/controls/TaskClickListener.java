/*
 * Handles taps on the task line. Read-only rows (actions null), and rows whose action differs from
 * actions[0], open the comment dialog. A row holding the first action notifies onTaskClicked
 * instead.
 */
package jaldanor.timeWorkedPro.controls;

import android.view.View;

class TaskClickListener implements View.OnClickListener {
	final DayEventView dayEvent;

	TaskClickListener(DayEventView dayEvent) {
		this.dayEvent = dayEvent;
	}

	@Override
	public void onClick(View v) {
		int position = dayEvent.getPositionInParent() - 1;
		if (dayEvent.actions==null || !dayEvent.action.equals(dayEvent.actions[0])) {
			dayEvent.showCommentDialog(position);
		} else {
			if (dayEvent.listener != null)
				dayEvent.listener.onTaskClicked(position);
		}
	}
}
