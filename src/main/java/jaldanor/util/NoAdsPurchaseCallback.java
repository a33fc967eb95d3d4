/*
 * Receives the outcome of InAppBillingManager.purchaseNoAds, either from the purchase listener or
 * from the path where launching the purchase fails.
 */
package jaldanor.util;

public interface NoAdsPurchaseCallback {
    void onSuccess();

    void onFailure();
}
