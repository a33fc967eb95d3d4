/*
 * Picker list callback that copies the selected item into the owner's fase edit field and cancels
 * the picker dialog. Add, check-change and edit events are ignored.
 */
package jaldanor.timeWorkedPro.controls;

import android.app.AlertDialog;

class FasePickedListener implements PickerListListener {
	final FasePickerClickListener editor;
	final AlertDialog dialog;

	@Override
	public void onAddClicked () {
		
	}

	FasePickedListener (FasePickerClickListener editor, AlertDialog dialog) {
		this.editor = editor;
		this.dialog = dialog;
	}

	@Override
	public void onCheckChanged (boolean checked) {
		
	}

	@Override
	public void onItemEdited (String item) {
		
	}

	@Override
	public void onItemSelected (String value) {
		editor.owner.faseEdit.setText(value);
		dialog.cancel();
	}

}
