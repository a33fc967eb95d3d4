/*
 * Receives the result of the inventory query started by InAppBillingManager.checkPurchasedItems
 * and turns each owned product into a setting. The no-ads product sets 365 no-ads days in
 * AdsManager. The unlimited wifi zones product sets the wifi zone limit to 20 in AppSettings. The
 * nfc product sets 365 nfc days. A failed query only logs, so the settings keep the values they
 * already held.
 */
package jaldanor.util;

import android.util.Log;

import jaldanor.timeWorkedPro.data.AppSettings;
import jaldanor.util.billing.IabResult;
import jaldanor.util.billing.Inventory;
import jaldanor.util.billing.QueryInventoryFinishedListener;

class BillingInventoryListener implements QueryInventoryFinishedListener {
    final InAppBillingManager manager;

    BillingInventoryListener(InAppBillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        Log.d("InAppBillingManager", "onQueryInventoryFinished():result: " + result);
        // The inventory is read only when the query succeeded. The three product checks that
        // follow are independent, so a user who owns several products gets each of their settings.
        if (result.isFailure()) {
            Log.e("InAppBillingManager", "onQueryInventoryFinished(): Problem checking purchased items: " + result);
        } else {
            if (inventory.hasPurchase("jaldanor.time_worked.no_ads")) {
                Log.d("InAppBillingManager", "onQueryInventoryFinished():ITEM_SKU_NO_ADS purchased: " + result);
                AdsManager.getInstance().setNoAdsDays(365);
            }
            if (inventory.hasPurchase("jaldanor.time_worked.wifi_zones_unlimited")) {
                Log.d("InAppBillingManager", "onQueryInventoryFinished():ITEM_SKU_WIFI_ZONES_NO_LIMITED purchased: " + result);
                AppSettings.getInstance().setWifiZonesLimit(20);
            }
            if (inventory.hasPurchase("jaldanor.time_worked.nfc")) {
                Log.d("InAppBillingManager", "onQueryInventoryFinished():ITEM_SKU_NFC purchased: " + result);
                AppSettings.getInstance().setNfcEnableInDays(365);
            }
        }
    }
}
