/*
 * Handles taps on the comment view's picker button by opening a dialog that lists DataManager's
 * recent items in a PickerListView. Choosing an item fills the comment field through
 * PhasePickedListener.
 */
package jaldanor.timeWorkedPro.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.data.DataManager;

class PhasePickerClickListener implements View.OnClickListener {
	final CommentEditView commentView;

	PhasePickerClickListener(CommentEditView commentView) {
		this.commentView = commentView;
	}

	@Override
	public void onClick(View v) {
		Context ctx = commentView.getContext();
		PickerListView picker = new PickerListView(ctx);
		picker.setItemsFromStrings(DataManager.getInstance().getRecentItems(),
				Color.GRAY, R.drawable.btn_dark, R.drawable.btn_clear);
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(R.string.saveComment);
		builder.setView(picker);
		builder.setNegativeButton(R.string.cancel, new PhaseDialogCancelListener(this));
		// The dialog is created before show so that PhasePickedListener can hold it and cancel it
		// once an item is selected.
		AlertDialog dialog = builder.create();
		picker.setOnPickerListListener(new PhasePickedListener(this, dialog));
		dialog.show();
	}
}
