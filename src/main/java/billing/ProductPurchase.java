/*
 * Describes a product offer from the store. Its kind, ID and optional Play SKU details are fixed
 * at construction, while the billing period, trial and discount fields are mutable and filled in
 * afterwards.
 */
package billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.SkuDetails;

public final class ProductPurchase {


    @NonNull
    public final ProductType productType;

    public final String productId;

    public final PlaySkuDetailInfo playSkuDetails;

    /**
     * Null until assigned; the constructor does not set it.
     */
    public BillingPeriod billingPeriod;

    /**
     * The trial is off, with zero days, until these fields are assigned.
     */
    public boolean supportFreeTrial = false;

    public int freeTrialDays = 0;

    public double discountPercent = 0;

    /**
     * Returns null when no Play details were supplied; otherwise returns their price info, which
     * PlaySkuDetailInfo marks as non-null.
     */
    public final PriceInfo getPriceInfo() {
        PlaySkuDetailInfo playSkuDetailInfo;
        if ( playSkuDetails != null) {
            playSkuDetailInfo = playSkuDetails;
        } else {
            return null;
        }
        return playSkuDetailInfo.priceInfo;
    }

    public ProductPurchase(@NonNull ProductType productType, String productId, PlaySkuDetailInfo playSkuDetails) {
        this.productType = productType;
        this.productId = productId;
        this.playSkuDetails = playSkuDetails;
    }

    @NonNull
    @Override
    public final String toString() {
        return "" + this.productType + ", mPlaySkuDetails=" + this.playSkuDetails + ", mBillingPeriod=" + this.billingPeriod + ", mSupportFreeTrial=" + this.supportFreeTrial + ", mFreeTrialDays=" + this.freeTrialDays +  "" + this.productId + "', mDiscountPercent=" + this.discountPercent + '}';
    }
    public enum ProductType{
        ProSubs,ProInApp
    }
    /**
     * Pairs parsed price data with the billing library's SkuDetails object; both are required to
     * be non-null.
     */
    public static final class PlaySkuDetailInfo {

        @NonNull
        public final PriceInfo priceInfo;

        @NonNull
        public final SkuDetails skuDetails;

        public PlaySkuDetailInfo(@NonNull PriceInfo priceInfo, @NonNull SkuDetails skuDetails) {
            this.priceInfo = priceInfo;

            this.skuDetails = skuDetails;
        }

        @NonNull
        @Override
        public final String toString() {
            return "PlaySkuDetailInfo{priceInfo=" + priceInfo +
                    ", skuDetails=" + skuDetails + '}';
        }
    }

    /**
     * Mutable holder with no constructor arguments, so price starts at 0 and currencyCode at null
     * until assigned.
     */
    public static final class PriceInfo {
        public double price;

        public String currencyCode;
    }
}
