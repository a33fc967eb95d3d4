/*
 * Continues InAppBillingManager.initialize once billing setup completes. On success it asks the
 * manager to query purchased items; on failure it only logs, and purchased items are never
 * checked.
 */
package jaldanor.util;

import android.util.Log;

import jaldanor.util.billing.IabResult;
import jaldanor.util.billing.OnIabSetupFinishedListener;

class BillingSetupListener implements OnIabSetupFinishedListener {
    final InAppBillingManager manager;

    BillingSetupListener(InAppBillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        if (!result.isSuccess()) {
            Log.d("InAppBillingManager", "initialize(): Problem setting up In-app Billing: " + result);
        } else {
            manager.checkPurchasedItems();
        }
    }
}
