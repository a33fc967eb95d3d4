/*
 * Reacts to actions in the Wi-Fi zone list shown by WifiZonesClickListener. Adding checks the zone
 * limit first; choosing or editing a zone opens the zone form with its id. Each path that opens
 * the form also closes the list dialog.
 */
package jaldanor.timeWorkedPro.preferences;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import jaldanor.timeWorkedPro.GeneralController;
import jaldanor.timeWorkedPro.WifiZoneCreationActivity;
import jaldanor.timeWorkedPro.controls.PickerListListener;
import jaldanor.timeWorkedPro.data.AppSettings;
import jaldanor.wifi.WifiZoneManager;

//------------------------------------------------------------------------------
class WifiZonePickerListener implements PickerListListener {
    /**
     * The list dialog, closed after navigating so it is not left behind the form.
     */
    AlertDialog alert;

    WifiZonesClickListener parent;

    //--------------------------------------------------------------------------

    WifiZonePickerListener(WifiZonesClickListener parent, AlertDialog alert) {
        this.parent = parent;
        this.alert = alert;
    }

    //--------------------------------------------------------------------------
    @Override
    public void onAddClicked() {

        // Miramos si hemos alcanzado el límite de zonas
        int wifiZoneCount = WifiZoneManager.getInstance().getZoneCount();

        // The limit comes from AppSettings on each tap, so a changed limit applies at once.
        int limit = AppSettings.getInstance().getWifiZonesLimit();
        // At or above the limit, e.g. 3 zones with a limit of 3, the limit dialog appears and the
        // list stays open.
        if (wifiZoneCount >= limit) {
            GeneralController.showWifiZonesDialog(parent.activity);
        } else {

            // Añadir nuevo elemento
            Intent intent = new Intent(parent.activity, WifiZoneCreationActivity.class);
            // No WifiZoneId extra is added, which tells the form to create a zone rather than edit
            // one.
            parent.activity.startActivity(intent);

            // The list is closed only when the form was opened.
            alert.cancel();
        }
    }

    //--------------------------------------------------------------------------
    @Override
    public void onItemSelected(String selectedItem) {
        Log.d("PreferencesManager", String.format("onElementPicked() [sIdElement=%s]", selectedItem));

        // Ir al formulario de la zona wi-fi
        Intent intent = new Intent(parent.activity, WifiZoneCreationActivity.class);
        // The picked item text is the zone id, as built in WifiZonesClickListener.
        intent.putExtra("WifiZoneId", selectedItem);
        parent.activity.startActivity(intent);

        alert.cancel();
    }

    //--------------------------------------------------------------------------
    @Override
    public void onItemEdited(String selectedItem) {
        // Editing opens the same form with the same id extra as selecting.
        Intent intent = new Intent(parent.activity, WifiZoneCreationActivity.class);
        intent.putExtra("WifiZoneId", selectedItem);
        parent.activity.startActivity(intent);

        // The list closes after each edit action.
        alert.cancel();
    }

    //--------------------------------------------------------------------------
    @Override
    public void onCheckChanged(boolean viewingChecked) {
        // No aplicable
    }
}
