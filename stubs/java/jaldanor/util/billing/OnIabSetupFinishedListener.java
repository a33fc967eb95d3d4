/*
 * Stand-in for the Play Store in-app billing helper's setup listener, which no registry serves.
 */
package jaldanor.util.billing;

public interface OnIabSetupFinishedListener {
    void onIabSetupFinished(IabResult result);
}
