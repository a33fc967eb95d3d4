/*
 * Dialog click handler that makes the chosen list index the new action of its DayEventView, then
 * cancels the dialog.
 */
package jaldanor.timeWorkedPro.controls;

import android.content.DialogInterface;

class ActionChoiceListener implements DialogInterface.OnClickListener {
	final DayEventView dayEvent;

	ActionChoiceListener(DayEventView dayEvent) {
		this.dayEvent = dayEvent;}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dayEvent.setNewAction(which);
		dialog.cancel();
	}
}
