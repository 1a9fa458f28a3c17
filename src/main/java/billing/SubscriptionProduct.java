/*
 * Product with a fixed billing period and type code 2; its trial fields start off and at zero and
 * are set after construction.
 */
package billing;

public final class SubscriptionProduct extends billing.Product {
    public final BillingPeriod billingPeriod;
    public boolean hasFreeTrial = false;
    public int freeTrialDays;

    public SubscriptionProduct( String sku,  BillingPeriod billingPeriod, double price) {
        super(sku, price);
        this.billingPeriod = billingPeriod;
    }

    @Override
    public final int getType() {
        return 2;
    }
}
