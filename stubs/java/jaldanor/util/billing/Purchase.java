/*
 * Stand-in for the Play Store in-app billing helper's Purchase, which no registry serves.
 * Only the product id of an owned product.
 */
package jaldanor.util.billing;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
