/*
 * Closes the Wi-Fi zones dialog when its back button is pressed.
 */
package jaldanor.timeWorkedPro.preferences;

import android.content.DialogInterface;

//------------------------------------------------------------------------------
class CancelClickListener implements DialogInterface.OnClickListener {
    WifiZonesClickListener parent;

    //--------------------------------------------------------------------------
    CancelClickListener(WifiZonesClickListener parent) {
        this.parent = parent;
    }

    //--------------------------------------------------------------------------
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel dismisses the dialog and also fires any cancel listener attached to it.
        dialog.cancel();
    }

}
