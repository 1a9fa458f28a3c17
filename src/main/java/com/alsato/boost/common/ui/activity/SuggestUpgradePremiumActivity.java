/*
 * Promotion screen for buying the premium license, driven by LicenseUpgradePresenter through
 * LicenseUpgradeActivity callbacks. onCreate clears the should_show_suggest_remove_ads preference.
 * initViews wires the close icon and a flashing try button. showProducts fills the claim text and
 * button label from the first product, but only when it is a ProSubs subscription. Upgrade
 * callbacks finish the screen, and finish opens SuggestOneSaleActivity for non-pro users unless
 * the shud_show_suggest_one_off_sale preference is false.
 */
package com.alsato.boost.common.ui.activity;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import app.core2.ThLogger;
import app.core.LicenseController;
import app.license.ui.LicenseUpgradeActivity;
import app.ui.listener2.ActivityClickListener;
import app.ui.listener2.ClickActionListener;

import com.alsato.boost.main.ui.activity.SuggestOneSaleActivity;
import com.welvelix.common.ui.view.FlashButton;
import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import alsato.antivirus.boost.applock.R;

import java.text.DecimalFormat;
import java.util.Currency;
import java.util.List;

import app.util.AppInstallUtils;
import billing.BillingPeriod;
import billing.ProductGroup;
import billing.ProductPurchase;
import mvp.PresenterBinding;
import textformat.ThinkHelper;
import strings.StringUtils;

/**
 * 免费版本促销页
 */
@PresenterBinding(LicenseUpgradePresenter.class)
public class SuggestUpgradePremiumActivity extends LicenseUpgradeActivity {

    public static final ThLogger LOG = new ThLogger("SuggestUpgradePremiumActivity");

    public FlashButton tryButton;
    public TextView claimTextView;

    /**
     * Holds the first product from the latest showProducts call. It is stored before the type
     * check, so it may be a non-subscription product or null.
     */
    public ProductPurchase cachedProduct = null;

    @Override
    @LayoutRes
    public final int getLayoutResId() {
        return R.layout.activity_suggest_upgrade_premium;
    }

    @Override
    public final long getInstallDays() {
        return AppInstallUtils.getInstallDays(this);
    }

    @Override
    public final long getLaunchTimes() {
        SharedPreferences sharedPreferences = getSharedPreferences("main", 0);
        // Reads the launch counter from the private "main" preferences. It gives 0 when the key is
        // absent or the preferences are null.
        return sharedPreferences != null ? sharedPreferences.getInt("launch_times", 0) : 0;
    }

    @Override
    public final String getPurchaseScene() {
        return "SuggestUpgradePremium";
    }

    @Override
    public final LicenseUpgradePresenter.ProductScene getProductType() {
        return LicenseUpgradePresenter.ProductScene.PROMOTION;
    }

    @Override
    public final void initViews() {
        TextView discountTextView = findViewById(R.id.tv_desc);
        String desc = getString(R.string.desc_start_premium_features);
        // The description resource holds HTML markup, which fromHtml renders as styled text.
        discountTextView.setText(Html.fromHtml(desc));
        tryButton = findViewById(R.id.btn_try);

        findViewById(R.id.iv_close).setOnClickListener(new ActivityClickListener(this, 10));

        tryButton.setFlashEnabled(true);
        tryButton.setOnClickListener(new ClickActionListener(this, 9));

        claimTextView = findViewById(R.id.tv_claim);
    }

    @Override
    public final void showProducts(List<ProductPurchase> productItems, ProductGroup purchaseHistory) {
        // A null or empty list leaves the layout's default claim and button texts in place.
        if (productItems != null && !productItems.isEmpty()) {
            ProductPurchase productItem = productItems.get(0);
            this.cachedProduct = productItem;
            if (productItem != null && productItem.productType == ProductPurchase.ProductType.ProSubs) {
                ProductPurchase.PriceInfo priceInfo = this.cachedProduct.getPriceInfo();
                // Concatenating the Currency uses its ISO code, so a code of USD with price 4.5
                // becomes "USD4.50" before formatPrice adds the billing period.
                Currency currency = Currency.getInstance(priceInfo.currencyCode);
                BillingPeriod priodType = this.cachedProduct.billingPeriod;
                // The pattern always gives two decimals, for example 4.5 becomes "4.50" and 3
                // becomes "3.00".
                DecimalFormat df = new DecimalFormat("0.00");
                claimTextView.setText(this.getString(R.string.text_claim_subscription_with_price, ThinkHelper.formatPrice(this, priodType, currency + df.format(priceInfo.price))));
                int trailDays = cachedProduct.freeTrialDays;
                // The button keeps its layout text unless the product has a positive number of
                // free-trial days.
                if (trailDays > 0) {
                    String btnTrialText = getString(R.string.days_trial, trailDays);
                    String btnText = StringUtils.concat(btnTrialText, "\n", getString(R.string.btn_price_trail, ThinkHelper.formatPrice(this, priodType, currency + df.format(priceInfo.price))));

                    tryButton.setText(btnText);
                    // The span is built from the text just set, so its indices match btnTrialText
                    // and btnText exactly.
                    SpannableStringBuilder span = new SpannableStringBuilder(tryButton.getText().toString());
                    AbsoluteSizeSpan daysSpan = new AbsoluteSizeSpan(18, true);
                    // The trial line gets 18dp. The rest, from the newline through the price line,
                    // gets 10dp. For a 12-character trial line, the spans are 0 to 12 and 12 to
                    // the end.
                    span.setSpan(daysSpan, 0, btnTrialText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    AbsoluteSizeSpan moneySpan = new AbsoluteSizeSpan(10, true);
                    span.setSpan(moneySpan, btnTrialText.length(), btnText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                    // Bold covers only the trial line, the same range as the 18dp span.
                    span.setSpan(boldSpan, 0, btnTrialText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tryButton.setText(span);
                }

            }
        }
    }

    @Override
    public final void showLoading() {
        LOG.logDebugText("==> showLoadingIabPrice");
    }

    @Override
    public final void hideLoading() {
        // do nothing
    }

    @Override
    public final void finish() {
        super.finish();
        // Passing 0 and 0 removes the exit animation, matching the one disabled in onCreate.
        this.overridePendingTransition(0, 0);
        if (!LicenseController.isPro(this)) {
            SharedPreferences sharedPreferences = getSharedPreferences("main", 0);
            // Missing preferences count as true, so the one-off sale screen opens unless the flag
            // was explicitly stored as false.
            if (sharedPreferences == null || sharedPreferences.getBoolean("shud_show_suggest_one_off_sale", true)) {
                SuggestOneSaleActivity.start(this);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the enter transition is suppressed from the start.
        this.overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = getSharedPreferences("main", 0);
        SharedPreferences.Editor editor = sharedPreferences == null ? null : sharedPreferences.edit();
        if (editor != null) {
            // Opening this screen records that the remove-ads suggestion no longer needs to be
            // shown.
            editor.putBoolean("should_show_suggest_remove_ads", false);
            editor.apply();
        }
    }

    @Override
    public final void onJumpedToGooglePlayToResume() {
        LOG.logDebugText("==> onJumpedToGooglePlayToResume");
    }

    @Override
    public final void showUpgradedState() {
        LOG.logDebugText("==> showAsProLicenseUpgradedMode");
        // Goes through the overridden finish, so the one-off sale check runs too. It opens nothing
        // here if the license is now pro.
        this.finish();
    }

    @Override
    public final void showProLicenseUpgraded() {
        LOG.logDebugText("==> showLicenseUpgraded");
        // Same as showUpgradedState: it closes the screen via the overridden finish.
        this.finish();
    }

    @Override
    public final void setupTitleBar() {
        // do nothing
    }
}
