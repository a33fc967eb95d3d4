/*
 * Reports the outcome of a purchase flow launched by InAppBillingManager.purchaseNoAds to an
 * optional NoAdsPurchaseCallback. It matches the bought product against the sku captured at
 * construction.
 */
package jaldanor.util;

import android.util.Log;

import jaldanor.util.billing.IabResult;
import jaldanor.util.billing.OnIabPurchaseFinishedListener;
import jaldanor.util.billing.Purchase;

class BillingPurchaseListener implements OnIabPurchaseFinishedListener {
    final NoAdsPurchaseCallback callback;
    final String sku;
    final InAppBillingManager manager;

    BillingPurchaseListener(InAppBillingManager manager,NoAdsPurchaseCallback callback, String sku) {
        this.manager = manager;
        this.callback = callback;
        this.sku = sku;
    }
    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        Log.d("InAppBillingManager", "onIabPurchaseFinished() result: " + result);
        if (result.isFailure()) {
            Log.e("InAppBillingManager", "purchaseItemNoAds() Error purchasing: " + result);
            if (callback != null) {
                callback.onFailure();
            }
        } else if (purchase.getSku().equals(sku)) {
            Log.d("InAppBillingManager", "purchaseItemNoAds() SKU_NO_ADS purchased " + result);
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }
}
