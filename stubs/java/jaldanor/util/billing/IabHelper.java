/*
 * Stand-in for the Play Store in-app billing helper (IabHelper), which no registry serves:
 * the Play Store billing service can't be had. It answers unpaid. Setup succeeds, the inventory
 * holds no purchase and every purchase fails, unless a test's own call to setOwnedProducts
 * says which products the user owns. The public key is kept and checks nothing.
 * Like the real service, it answers on the main thread.
 */
package jaldanor.util.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static final String tag = "IabHelper";
    private static final Set<String> ownedProducts = new HashSet<String>();

    private final Handler handler;
    private boolean setupDone = false;

    public IabHelper(Context context, String base64PublicKey) {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * For tests only: the products the user owns from now on (none to answer unpaid again).
     */
    public static void setOwnedProducts(String... skus) {
        synchronized (ownedProducts) {
            ownedProducts.clear();
            for (String sku : skus) ownedProducts.add(sku);
        }
    }

    private static boolean isOwned(String sku) {
        synchronized (ownedProducts) {
            return ownedProducts.contains(sku);
        }
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        Log.d(tag, "startSetup()");
        handler.post(new Runnable() {
            @Override
            public void run() {
                setupDone = true;
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        if (!setupDone) throw new IllegalStateException("IAB helper is not set up.");
        final Inventory inventory = new Inventory();
        synchronized (ownedProducts) {
            for (String sku : ownedProducts) inventory.addPurchase(new Purchase(sku));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    /**
     * Answers within the call, unlike the real helper, which answers through handleActivityResult
     * after the Play Store activity.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        if (!setupDone) throw new IllegalStateException("IAB helper is not set up.");
        if (isOwned(sku)) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."), null);
        }
    }

    /**
     * Always false, since this stub starts no activity whose result it could claim.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        setupDone = false;
    }
}
