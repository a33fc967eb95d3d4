/*
 * Positive-button listener for the Wi-Fi zones limit dialog shown by GeneralController. A click
 * logs an analytics event and starts the in-app purchase of the Wi-Fi zones product, with
 * WifiZonesUnlockCallback handling the result.
 */
package jaldanor.timeWorkedPro;

import com.google.analytics.tracking.android.EasyTracker;

import android.app.Activity;
import android.content.DialogInterface;

import jaldanor.util.InAppBillingManager;

/**
 * Handles the Wi-Fi zones unlock button event.
 */
final class WifiZonesUnlockClickListener implements DialogInterface.OnClickListener {
    final Activity activity;

    /**
     * Sets the dialog owner.
     * @param dialogOwner Dialog owner
     */
    WifiZonesUnlockClickListener(Activity dialogOwner) {
        activity = dialogOwner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EasyTracker.getTracker().sendEvent("ui_iteration",
                "button_press",
                "wifi_zones_no_limit",
                Long.valueOf(0));
        // The callback keeps this listener so it can reach the owner activity when the purchase
        // finishes.
        InAppBillingManager.getInstance().purchaseNoAds(
                new WifiZonesUnlockCallback(this),
                "jaldanor.time_worked.wifi_zones_unlimited");
    }

}
