/*
 * Starts the Google Drive import once the user confirms, and records the confirmation as an
 * analytics event.
 */
package jaldanor.timeWorkedPro.preferences;

import android.content.DialogInterface;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import jaldanor.timeWorkedPro.GDriveController;

//------------------------------------------------------------------------------
class ConfirmImportListener implements DialogInterface.OnClickListener {
    ImportDataClickListener parent;
    /**
     * Coin balance read when the confirmation dialog was built; it is not read again when the user
     * confirms.
     */
    int coins;

    //--------------------------------------------------------------------------
    ConfirmImportListener(ImportDataClickListener parent, int coins) {
        this.parent = parent;
        this.coins = coins;
    }

    //--------------------------------------------------------------------------
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d("PreferencesManager", "onClickPreferenceMenu_importData() confirmation ok");
        // The parent's activity is used because this listener has no context of its own.
        GDriveController.connectDrive(parent.activity, false);

        // Guardar actividad de interacción
        Tracker defaultTracker = EasyTracker.getTracker();

        // The coin balance is sent as the event value, converted to long as the tracker requires.
        defaultTracker.sendEvent("ui_iteration", "button_press", "confirm_importingGDrive", (long) coins);
    }

}
