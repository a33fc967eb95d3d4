/*
 * Lazily created singleton that wraps an IabHelper for in-app purchases. initialize must run
 * first: it builds the helper and starts setup. When setup finishes, BillingSetupListener calls
 * checkPurchasedItems, which applies owned products through BillingInventoryListener.
 * purchaseNoAds uses the activity and helper that initialize stored. The hosting activity's
 * results have to reach handleActivityResult so the helper can complete a purchase flow.
 */
package jaldanor.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import jaldanor.util.billing.IabHelper;

public class InAppBillingManager {

    private static  InAppBillingManager instance = null;

    private final String tag;
    private IabHelper helper;
    private Activity activity;

    private InAppBillingManager() {
        tag = "InAppBillingManager";
        helper = null;
        activity = null;
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static InAppBillingManager getInstance() {
        if (instance == null) {
            instance = new InAppBillingManager();
        }

        return instance;
    }

    void checkPurchasedItems() {
        Log.d(tag, "checkPurchasedItems()");

        if (helper != null) helper.queryInventoryAsync(new BillingInventoryListener(this));
    }

    public void initialize(Activity activity, String publicKey) {
        this.activity = activity;
        // A second initialize call only replaces the stored activity. Setup and the inventory
        // query run once per helper.
        if (helper == null) {
            try {
                helper = new IabHelper(activity, publicKey);
                helper.startSetup(new BillingSetupListener(this));
            } catch (Exception e) {
                // On any setup exception the helper is disposed and cleared, so isSetUp reports
                // false and a later initialize can try again.
                if (helper != null) helper.dispose();
                helper = null;
                Log.e(tag, "initialize(): Exception setting up In-app Billing: " + e);
            }
        }
    }

    public void purchaseNoAds(NoAdsPurchaseCallback callback, String skuNoAds) {
        try {
            BillingPurchaseListener listener = new BillingPurchaseListener(this, callback, skuNoAds);
            // The device's ANDROID_ID is sent as the developer payload of the purchase.
            String payload = Settings.Secure.getString(activity.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // The request code given here is what handleActivityResult receives back when the
            // purchase screen returns.
            helper.launchPurchaseFlow(activity, skuNoAds, 10001, listener, payload);
        } catch (Exception e) {
            Log.d(tag, "purchaseItemNoAds() " + e);
            // If initialize has not run, the null helper or activity throws above, and the caller
            // receives onFailure.
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(tag, "handleActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Without a helper this returns false, telling the caller the result was not handled as a
        // billing result.
        return  (helper == null) ? false : helper.handleActivityResult(requestCode, resultCode, data);
    }

    public boolean isSetUp() {
        return (helper != null);
    }

    @Override
    protected void finalize() throws Throwable {
        if (helper != null) {
            helper.dispose();
        }
        helper = null;

        super.finalize();
    }
}
