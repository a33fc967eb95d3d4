/*
 * Gets the outcome of the Wi-Fi zones purchase started by WifiZonesUnlockClickListener. On success
 * the Wi-Fi zones limit is raised to 20; on failure the limit is left as it was. Both paths show a
 * toast on the listener's activity and send an analytics event.
 */
package jaldanor.timeWorkedPro;

import com.google.analytics.tracking.android.EasyTracker;

import android.widget.Toast;

import jaldanor.timeWorkedPro.data.AppSettings;
import jaldanor.util.NoAdsPurchaseCallback;

/**
 * Handle the Wi-Fi zones purchase callback.
 */
class WifiZonesUnlockCallback implements NoAdsPurchaseCallback {

    /**
     * Supplies the activity used as the toast context.
     */
    final WifiZonesUnlockClickListener unlockClickListener;

    WifiZonesUnlockCallback(WifiZonesUnlockClickListener listener) {
        this.unlockClickListener = listener;
    }

    /**
     * The limit is set to the fixed value 20, not increased by an amount.
     */
    @Override
    public void onSuccess() {
        // Raise the Wi-Fi zones limit
        AppSettings.getInstance().setWifiZonesLimit(20);
        // Report result
        Toast.makeText(unlockClickListener.activity,
                R.string.wifi_zones_limitation_removed, Toast.LENGTH_LONG)
                .show();

        EasyTracker.getTracker().sendEvent("ui_iteration",
                "in_app_billing",
                "wifi_zones_unlimited_ok",
                Long.valueOf(0));
    }

    @Override
    public void onFailure() {
        // Report result
        Toast.makeText(unlockClickListener.activity,
                R.string.remove_wifi_zones_error, Toast.LENGTH_LONG).show();

        // Same category and action as the success event; only the label differs, with a value of
        // zero.
        EasyTracker.getTracker().sendEvent("ui_iteration",
                "in_app_billing",
                "wifi_zones_unlimited_error",
                Long.valueOf(0));
    }

}
