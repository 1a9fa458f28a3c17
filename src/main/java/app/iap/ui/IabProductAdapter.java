/*
 * Binds each ProductPurchase in the inherited items list to a row and picks one of two layouts
 * from the view type that the base adapter reports. A product with a free trial shows the trial
 * block, with the trial days and the price that applies after the trial. Any other product shows
 * the price block: the price, a per-period equivalent when a promo offer is enabled, a
 * struck-through pre-discount price and a discount badge. Every amount is built as a currency
 * symbol plus a two-decimal number, and ThinkHelper adds the period wording.
 */
package app.iap.ui;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import alsato.antivirus.boost.applock.R;

import app.iap.ui.IabProductAdapterBase.ProductViewHolder;

import billing.BillingPeriod;
import billing.ProductPurchase;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

import textformat.ThinkHelper;

public final class IabProductAdapter extends IabProductAdapterBase {
    public IabProductAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType returns 2 for every row except the promo offer's priority position,
        // which gets 1 and so the recommend layout. Both layouts are read through the same
        // ProductViewHolder, so binding looks up the same view IDs in each.
        if (viewType == 2) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.list_item_iab_info, parent, false);
            return new ProductViewHolder(itemView);
        }
        View itemView = LayoutInflater.from(activity).inflate(R.layout.list_item_iab_info_recommend, parent, false);
        return new ProductViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProductPurchase aProduct = items.get(position);
        ProductViewHolder productHolder = (ProductViewHolder) holder;
        // Trial rows hide priceLayout and show tryForFreeView, and the other branch does the
        // reverse. Holders are recycled, so both branches set both of these visibilities.
        if (aProduct.supportFreeTrial) {
            BillingPeriod period = aProduct.billingPeriod;
            if (period != null) {
                String timeSpan = ThinkHelper.getPeriodText(activity, period);
                productHolder.periodView.setText(timeSpan);
            } else {
                productHolder.periodView.setVisibility(View.GONE);
            }

            // The trial-day text is later joined to the after-trial price with a middle dot, so
            // the row reads as the trial text, a dot, then the price after the trial.
            String trialDayCount = activity.getString(R.string.days_trial, aProduct.freeTrialDays);

            productHolder.tryForFreeView.setVisibility(View.VISIBLE);
            productHolder.priceLayout.setVisibility(View.GONE);

            // The "0.00" pattern always gives two decimals, so 4.5 becomes "4.50" and the amount
            // becomes symbol plus "4.50". Currency.getInstance throws IllegalArgumentException for
            // a code that is not an ISO 4217 currency code.
            NumberFormat format = new DecimalFormat("0.00");
            Currency currency = Currency.getInstance(aProduct.getPriceInfo().currencyCode);
            String amount = currency.getSymbol() + format.format(aProduct.getPriceInfo().price);
            String priceWithPeriod = ThinkHelper.formatPrice(activity, aProduct.billingPeriod, amount);
            String priceAfterTrial = activity.getString(R.string.price_after_trial, priceWithPeriod);
            productHolder.priceWithTrialView.setText(String.format("%s · %s", trialDayCount, priceAfterTrial));

        } else {
            productHolder.tryForFreeView.setVisibility(View.GONE);
            productHolder.priceLayout.setVisibility(View.VISIBLE);
            ProductPurchase.PriceInfo priceInfo = aProduct.getPriceInfo();


            Currency currency = Currency.getInstance(priceInfo.currencyCode);
            BillingPeriod period = aProduct.billingPeriod;
            NumberFormat format = new DecimalFormat("0.00");
            // A product with no period, or whose period unit is 5, shows the bare amount. Every
            // other product gets ThinkHelper.formatPrice's period wording around the amount.
            if (period != null && period.unit != 5) {
                String amount = currency.getSymbol() + format.format(priceInfo.price);
                String priceWithPeriod = ThinkHelper.formatPrice(activity, period, amount);

                productHolder.priceView.setText(priceWithPeriod);
            } else {
                productHolder.priceView.setText(currency.getSymbol() + format.format(priceInfo.price));
            }
            boolean isPromoted = false;
            // The promo line restates the price over one unit of the offer's limit, which is used
            // as a BillingPeriod unit. It is skipped when the product's period is already exactly
            // one of that unit, or has no period, or has unit 5.
            if (promoOffer != null && promoOffer.enabled) {
                int limit = promoOffer.limit;
                if (period != null && period.unit != 5 && !(period.unit == limit && period.amount == 1)) {
                    BillingPeriod promoPeriod = new BillingPeriod(limit, 1);
                    // The price is scaled by the ratio of the two periods' day counts. For
                    // example, if getDays gives 360 for the product's period and 30 for the promo
                    // period, a price of 12.00 becomes 12 / 360 * 30 = 1.00.
                    double price = priceInfo.price / period.getDays() * promoPeriod.getDays();
                    String amount = currency.getSymbol() + format.format(price);
                    String priceWithPeriod = ThinkHelper.formatPrice(activity, promoPeriod, amount);

                    // The leading "= " presents this line as an equivalent of the main price shown
                    // above it.
                    String finalPriceStr = "= " + priceWithPeriod;
                    productHolder.priceDescView.setText(finalPriceStr);
                    productHolder.priceDescView.setVisibility(View.VISIBLE);

                    // Setting isPromoted keeps the strike-through price below from overwriting the
                    // promo line, because both are written to priceDescView.
                    isPromoted = true;
                }
            }
            // discountPercent is a fraction, so 0.2 means 20%. Values up to 0.009 count as no
            // discount, which hides both the struck price and the badge.
            if (aProduct.discountPercent > 0.009) {
                if (!isPromoted) {

                    // The pre-discount price is price / (1 - p). For example, 8.00 with p = 0.2
                    // gives 8.00 / 0.8 = 10.00, which is shown struck through. Requiring a to be
                    // above 0.001 stops a discount near 100% from dividing by almost zero.
                    double a = 1 - aProduct.discountPercent;
                    if (a > 0.001) {
                        if (period != null && period.unit == 5) {
                            productHolder.priceDescView.setText(currency.getSymbol() + format.format(priceInfo.price / a));
                        } else {
                            String amount = currency.getSymbol() + format.format(priceInfo.price / a);
                            String priceWithPeriod = ThinkHelper.formatPrice(activity, period, amount);

                            productHolder.priceDescView.setText(priceWithPeriod);
                        }
                        // The strike-through flag is OR-ed into the current paint flags, so any
                        // flags already on the view are kept.
                        productHolder.priceDescView.getPaint().setFlags(
                                productHolder.priceDescView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        productHolder.priceDescView.setVisibility(View.VISIBLE);
                    }
                }
                double p = aProduct.discountPercent;
                // The badge shows the rounded percent with a minus sign, so 0.2 gives "-20%".
                // Locale.US keeps the digits and the percent sign the same on every device
                // language.
                if (p > 0 && p < 1) {
                    TextView discountView = productHolder.discountView;
                    discountView.setText(String.format(Locale.US, "-%.0f%%", p * 100));
                    discountView.setVisibility(View.VISIBLE);
                }
            }

            // The period label is the same as in the trial branch: ThinkHelper's period text, or
            // the view is hidden when the product has no period.
            TextView periodView = productHolder.periodView;
            if (period != null) {
                String timeSpan = ThinkHelper.getPeriodText(activity, period);
                periodView.setText(timeSpan);
            } else {
                periodView.setVisibility(View.GONE);
            }
        }
    }
}
