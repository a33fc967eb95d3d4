/*
 * Callbacks a DayEventView fires on user edits. Every index passed is the view's child index in
 * its parent minus one.
 */
package jaldanor.timeWorkedPro.controls;

import java.util.Date;

public interface DayEventListener {
	void onRemoveRequested(int eventId);

	void onTimeChanged(int eventId, Date newTime);

	void onActionChanged(int eventId, String action);

	void onTaskClicked(int eventIndex);

	void onCommentChanged(int position, String comment);
}
