/*
 * Negative-button handler for the comment dialog. Its empty body leaves the event's task text
 * unchanged as the dialog closes.
 */
package jaldanor.timeWorkedPro.controls;

import android.content.DialogInterface;

class CommentCancelListener implements DialogInterface.OnClickListener {
	final DayEventView dayEvent;

	CommentCancelListener(DayEventView dayEvent) {
		this.dayEvent = dayEvent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
