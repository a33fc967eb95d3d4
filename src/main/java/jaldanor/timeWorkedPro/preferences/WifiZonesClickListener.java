/*
 * Shows the Wi-Fi zones in a picker list inside a dialog. Each zone becomes a pair of its id and
 * the colour of its on-action. The dialog is created before the picker listener is attached,
 * because WifiZonePickerListener needs the dialog in order to close it.
 */
package jaldanor.timeWorkedPro.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.preference.Preference;
import android.util.Pair;

import java.util.ArrayList;

import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.controls.PickerListView;
import jaldanor.wifi.WifiZone;
import jaldanor.wifi.WifiZoneManager;

//------------------------------------------------------------------------------
class WifiZonesClickListener
        implements Preference.OnPreferenceClickListener {
    PreferencesManager manager;
    Activity activity;

    //--------------------------------------------------------------------------
    WifiZonesClickListener(PreferencesManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    //--------------------------------------------------------------------------
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // (1) Preparar lista
        ArrayList<Pair<String, Integer>> items = new ArrayList<>();

        // The zone order follows what WifiZoneManager returns.
        for (WifiZone wifiZone : WifiZoneManager.getInstance().getZones()) {
            // Obtener el actionOn y utilizar esos datos
            int color = wifiZone.getOnInAction().getColor(activity);
            // The raw Pair holds the zone id, later returned as selectedItem, and the display
            // colour.
            Pair item = new Pair(wifiZone.getZoneId(), color);
            items.add(item);
        }

        // (2) Preparar el control
        PickerListView pickerList = new PickerListView(activity);
        // The add-zone label comes from resources, and the add entry uses green.
        pickerList.setItems(items, pickerList.getResources().getString(R.string.addWifiZone), "", Color.GREEN, R.drawable.btn_clear, R.drawable.btn_dark, false);

        // (3) Mostrar cuadro dialogo
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.wifiZones);
        builder.setView(pickerList);

        // The back button only closes the dialog.
        builder.setNegativeButton(R.string.cameBack, new CancelClickListener(this));
        AlertDialog alert = builder.create();

        // The listener is attached after create() so it can hold the built dialog.
        pickerList.setOnPickerListListener(new WifiZonePickerListener(this, alert));
        // Shown last, once items and listener are in place.
        alert.show();

        return true;
    }
}
