package jaldanor.timeWorkedPro.controls;

import android.content.DialogInterface;

class EmptyClickListener implements android.content.DialogInterface.OnClickListener {
	final FasePickerClickListener editor;

	EmptyClickListener (FasePickerClickListener editor) {
		this.editor = editor;
	}

	@Override
	public void onClick (DialogInterface dialog, int which) {
		
	}

}
