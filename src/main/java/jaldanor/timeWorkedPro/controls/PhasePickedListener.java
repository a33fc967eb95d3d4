/*
 * Receives choices from the recent-items picker. A selected item replaces the whole comment text
 * of the owning CommentEditView, and the picker dialog is then cancelled. Add, check and edit
 * events are ignored.
 */
package jaldanor.timeWorkedPro.controls;

import android.app.AlertDialog;

class PhasePickedListener implements PickerListListener {
	final PhasePickerClickListener owner;
	final AlertDialog dialog;

	PhasePickedListener(PhasePickerClickListener owner, AlertDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onAddClicked() {

	}

	@Override
	public void onItemSelected(String item) {
		owner.commentView.commentEdit.setText(item);
		dialog.cancel();

	}

	@Override
	public void onCheckChanged(boolean ischecked) {
	}

	@Override
	public void onItemEdited(String item) {
	}
}
