/*
 * Stand-in for the Play Store in-app billing helper's inventory listener, which no registry serves.
 */
package jaldanor.util.billing;

public interface QueryInventoryFinishedListener {
    void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
