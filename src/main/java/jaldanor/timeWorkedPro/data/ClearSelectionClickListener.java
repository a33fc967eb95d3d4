/*
 * Clears the entry form's selection by passing null to its onSelected when the dialog button is
 * pressed; with no form attached the click does nothing.
 */
package jaldanor.timeWorkedPro.data;

import android.content.DialogInterface;

class ClearSelectionClickListener implements DialogInterface.OnClickListener {

    final ProjectManager manager;
    final EntrySaveListener entryForm;

    ClearSelectionClickListener(ProjectManager manager, EntrySaveListener entryForm) {
        this.manager = manager;
        this.entryForm = entryForm;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int itemNumber) {
        if (entryForm != null) {
            entryForm.onSelected(null);
        }
    }

}
