package jaldanor.timeWorkedPro.controls;

import android.content.DialogInterface;

class EmptyClickListener implements android.content.DialogInterface.OnClickListener {
	final ElementEditor editor;

	EmptyClickListener (ElementEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onClick (DialogInterface dialog, int which) {
		
	}

}
