/*
 * Stand-in for the Play Store in-app billing helper's purchase listener, which no registry serves.
 */
package jaldanor.util.billing;

public interface OnIabPurchaseFinishedListener {
    void onIabPurchaseFinished(IabResult result, Purchase purchase);
}
