/*
 * Product bought once; getType returns 1, where SubscriptionProduct returns 2.
 */
package billing;

public final class OneTimeProduct extends billing.Product {
    public OneTimeProduct( String sku, double price) {
        super(sku, price);
    }

    @Override
    public final int getType() {
        return 1;
    }
}
