/*
 * Dialog button handler that hands its one suggested task to the entry form's onSelected; the
 * clicked item number is ignored, and nothing happens when no form was given.
 */
package jaldanor.timeWorkedPro.data;

import android.content.DialogInterface;

class SuggestedTaskClickListener implements DialogInterface.OnClickListener {

	final ProjectManager manager;
	final EntrySaveListener entryForm;
	final Task suggestion;

	SuggestedTaskClickListener(ProjectManager manager, EntrySaveListener entryForm, Task suggestion) {
		this.manager = manager;
		this.entryForm = entryForm;
		this.suggestion = suggestion;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int itemNumber) {
		if (entryForm != null) {
			entryForm.onSelected(suggestion);
		}
	}

}
