/*
 * Promotion screen that suggests removing ads, built on the license upgrade activity through the
 * layout, scene, product type and usage overrides here. Opening it writes false to
 * should_show_suggest_remove_ads. Closing it suppresses the exit animation and, for a non-pro user
 * whose one-off sale flag is unset or true, starts SuggestOneSaleActivity, which then clears that
 * flag itself. When products arrive, the first one fills the claim text and, if it offers a free
 * trial, a two-line try button styled with spans.
 */
package com.alsato.boost.main.ui.activity;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.welvelix.common.ui.view.FlashButton;
import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import alsato.antivirus.boost.applock.R;

import app.ui.listener2.ClickListener;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;

import billing.BillingPeriod;
import billing.ProductGroup;
import billing.ProductPurchase;

import app.core2.ThLogger;

import app.core.LicenseController;

import app.license.ui.LicenseUpgradeActivity;

import mvp.PresenterBinding;

import app.util.AppInstallUtils;

import strings.StringUtils;

import textformat.ThinkHelper;

@PresenterBinding(LicenseUpgradePresenter.class)
public class SuggestRemoveAdsActivity extends LicenseUpgradeActivity {

    public static final ThLogger LOG = new ThLogger("SuggestRemoveAdsActivity");

    public FlashButton tryButton;
    public ProductPurchase productItem = null;
    public TextView claimTextView;

    @Override
    public final long getInstallDays() {
        return AppInstallUtils.getInstallDays(this);
    }

    @Override
    public final long getLaunchTimes() {
        SharedPreferences recSettings = getSharedPreferences("main", 0);
        // Launch count from the main preferences, or 0 when they are unavailable.
        return recSettings == null ? 0 : recSettings.getInt("launch_times", 0);
    }

    @Override
    public final String getPurchaseScene() {
        return "SuggestRemoveAds";
    }

    @Override
    public final LicenseUpgradePresenter.ProductScene getProductType() {
        return LicenseUpgradePresenter.ProductScene.PROMOTION;
    }

    @Override
    public final void setupTitleBar() {
    }

    @Override
    @LayoutRes
    public final int getLayoutResId() {
        return R.layout.activity_suggest_remove_ads;
    }

    @Override
    public final void initViews() {
        TextView descTextView = findViewById(R.id.tv_desc);
        // The description string is parsed as HTML so its markup is rendered.
        descTextView.setText(Html.fromHtml(getString(R.string.desc_start_free_trial)));

        tryButton = findViewById(R.id.btn_try);

        ImageView closeImageView = findViewById(R.id.iv_close);
        closeImageView.setOnClickListener(new com.facebook.login.d_2(this, 17));

        tryButton.setFlashEnabled(true);
        tryButton.setOnClickListener(new ClickListener(this, 24));

        claimTextView = findViewById(R.id.tv_claim);
    }

    @Override
    public final void finish() {
        super.finish();

        // The transition override comes right after super.finish so no exit animation plays.
        overridePendingTransition(0, 0);
        // 如果现在已经是高级版，就不要强弹了
        if (!LicenseController.isPro(this)) {
            SharedPreferences recSettings = getSharedPreferences("main", 0);
            // Missing preferences count as true, so the sale screen is launched rather than
            // skipped.
            Boolean shouldShow = recSettings == null || recSettings.getBoolean("shud_show_suggest_one_off_sale", true);
            if (shouldShow) {
                SuggestOneSaleActivity.start(this);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns early, keeping the flag unchanged, when the preferences or editor are
        // unavailable.
        SharedPreferences preferences = getSharedPreferences("main", 0);
        SharedPreferences.Editor editor = null;
        if (preferences != null) {
            editor = preferences.edit();
        }
        if (editor == null) {
            return;
        }

        // 以后都不自动弹出这个界面了
        final String key = "should_show_suggest_remove_ads";
        editor.putBoolean(key, false);

        editor.apply();
    }

    @Override
    public final void showProducts(List<ProductPurchase> productItemList, ProductGroup productLoadCallback) {
        if (productItemList == null || productItemList.isEmpty()) {
            return;
        }

        productItem = productItemList.get(0);
        // Without a trial-capable first product, the button falls back to the plain try-for-free
        // label and the claim text is left as is.
        if (productItem != null && productItem.supportFreeTrial) {

            ProductPurchase.PriceInfo price = productItem.getPriceInfo();
            Currency currency = Currency.getInstance(price.currencyCode);

            BillingPeriod productType = productItem.billingPeriod;
            NumberFormat numberFormat = new DecimalFormat("0.00");

            String formattedPrice = ThinkHelper.formatPrice(this, productType, currency + numberFormat.format(price.price));
            claimTextView.setText(getString(R.string.text_claim_subscription_with_price, formattedPrice));

            int trialDays = productItem.freeTrialDays;
            // With a trial of 0 days or fewer, only the claim text changes and the button keeps
            // its earlier label.
            if (trialDays > 0) {
                String days = getString(R.string.days_trial, trialDays);
                // This line uses the currency symbol in upper case, e.g. $ and 4.99 give $4.99,
                // whereas the claim text above uses the ISO code.
                String payAmount = getString(R.string.after_trial, ThinkHelper.formatPrice(this, productType, currency.getSymbol().toUpperCase() + numberFormat.format(price.price)));
                String text = StringUtils.join(payAmount, "\n", days);

                tryButton.setText(text);
                // The spans assume the button text starts with payAmount: with a payAmount of 12
                // characters, indices 0 to 12 get 16sp bold, and 12 to the end, including the
                // newline, get 11sp in the disable_mask colour.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tryButton.getText().toString());
                ForegroundColorSpan fontColor = new ForegroundColorSpan(getResources().getColor(R.color.disable_mask));
                int daysColorPosition = payAmount.length();

                //take a bigger font size
                spannableStringBuilder.setSpan(new AbsoluteSizeSpan(16, true), 0, payAmount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //take a smaller font size
                spannableStringBuilder.setSpan(new AbsoluteSizeSpan(11, true), payAmount.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The colour span is inclusive at both ends, so text inserted at its edges would
                // take the colour too; the size and bold spans are exclusive.
                spannableStringBuilder.setSpan(fontColor, daysColorPosition, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, payAmount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tryButton.setText(spannableStringBuilder);
            }
        } else {
            tryButton.setText(R.string.try_for_free);
        }
    }

    @Override
    public final void hideLoading() {

    }

    @Override
    public final void showLoading() {
        LOG.logDebugText("==> showLoadingIabPrice");
    }

    /**
     * Closing goes through the finish override above, so the pro check there decides whether the
     * sale screen follows.
     */
    @Override
    public final void showProLicenseUpgraded() {
        LOG.logDebugText("==> showLicenseUpgraded");
        finish();
    }

    @Override
    public final void showUpgradedState() {
        LOG.logDebugText("==> showAsProLicenseUpgradedMode");
        finish();
    }

    @Override
    public final void onJumpedToGooglePlayToResume() {
        LOG.logDebugText("==> onJumpedToGooglePlayToResume");
    }
}
