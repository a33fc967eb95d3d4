/*
 * Closes the import confirmation dialog without importing when the user goes back.
 */
package jaldanor.timeWorkedPro.preferences;

import android.content.DialogInterface;

//------------------------------------------------------------------------------
class CancelImportListener implements DialogInterface.OnClickListener {
    ImportDataClickListener parent;

    //--------------------------------------------------------------------------
    CancelImportListener(ImportDataClickListener parent) {
        this.parent = parent;
    }

    //--------------------------------------------------------------------------
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel dismisses the dialog; no import or analytics event happens on this path.
        dialog.cancel();

    }

}
