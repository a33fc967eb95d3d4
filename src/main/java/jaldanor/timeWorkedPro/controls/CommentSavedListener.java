/*
 * Positive-button handler for the comment dialog: copies the edited text into the event's task
 * line and reports it to the listener, if one is set.
 */
package jaldanor.timeWorkedPro.controls;

import android.content.DialogInterface;

class CommentSavedListener implements DialogInterface.OnClickListener {
	final DayEventView dayEvent;

	CommentSavedListener(DayEventView dayEvent, CommentEditView comment) {
		this.dayEvent = dayEvent;
		this.comment = comment;
	}

	final CommentEditView comment;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dayEvent.taskView.setText(comment.getComment());
		// The reported index is the child index minus one. For example, the third child (index 2)
		// reports 1, and a detached view reports -2.
		if (dayEvent.listener != null)
			dayEvent.listener.onCommentChanged(dayEvent.getPositionInParent() - 1, comment.getComment());
	}
}
