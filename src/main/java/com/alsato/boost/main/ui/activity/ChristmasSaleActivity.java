/*
 * Christmas sale version of the license upgrade screen. LicenseUpgradeActivity drives it through
 * overrides: getLayoutResId and initViews supply the views, and getProductType and
 * getPurchaseScene tag the purchase as CHRISTMAS and "ChristmasSale". showProducts then fills in
 * the chosen product's monthly price, the struck-through pre-discount price, the discount label
 * and the trial button text. Upgrade callbacks close the screen, and the back key opens
 * ExitDiscountDialogFragment instead of leaving. onCreate saves the current day of the year to
 * preferences unless the screen was opened from a notification.
 */
package com.alsato.boost.main.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.view.FlashButton;
import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import alsato.antivirus.boost.applock.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.List;

import billing.BillingPeriod;
import billing.ProductGroup;
import billing.ProductPurchase;

import app.ui.listener2.ClickListener;
import app.license.ui.LicenseUpgradeActivity;
import app.core2.ThLogger;
import app.mapping.LicenseSourceMapper;
import mvp.PresenterBinding;
import app.config.PrefsManager;
import strings.StringUtils;
import textformat.ThinkHelper;
import app.util2.DeviceUtils;
import app.util.AppInstallUtils;

@PresenterBinding(LicenseUpgradePresenter.class)
public class ChristmasSaleActivity extends LicenseUpgradeActivity {
    public static final ThLogger LOG = new ThLogger("ChristmasSaleActivity");

    /**
     * Set in showProducts from the product list. It stays null until products arrive.
     */
    public ProductPurchase selectedOffer = null;
    public TextView priceText;
    public TextView unitText;
    public TextView discountText;
    public TextView originalPriceText;
    public TextView claimText;
    public FlashButton tryButton;

    @Override
    public final void showProLicenseUpgraded() {
        LOG.logDebugText("==> showLicenseUpgraded");

        finish();
    }

    @Override
    public final void onJumpedToGooglePlayToResume() {
        LOG.logDebugText("==> onJumpedToGooglePlayToResume");
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DeviceUtils.setStatusBarColor(getWindow(), -1749964);

        Intent intent = getIntent();
        if (intent != null) {
            boolean isJumpFromNotification = intent.getBooleanExtra("intent_key_jump_from_notification", false);
            // Opening from a notification leaves the stored value unchanged.
            if (!isJumpFromNotification) {
                // DAY_OF_YEAR runs from 1 to 366. It is stored under the
                // "show_christmas_sale_year" key.
                int currentDayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

                SharedPreferences prefs = getSharedPreferences("main", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs == null ? null : prefs.edit();
                if (editor != null) {
                    editor.putInt("show_christmas_sale_year", currentDayOfYear);
                    editor.apply();
                }
            }
        }
    }

    @Override
    public final long getLaunchTimes() {
        SharedPreferences prefs = getSharedPreferences("main", Context.MODE_PRIVATE);
        return prefs != null ? prefs.getInt("launch_times", 0) : 0;
    }

    @Override
    public final String getPurchaseScene() {
        return "ChristmasSale";
    }

    @Override
    public final LicenseUpgradePresenter.ProductScene getProductType() {
        return LicenseUpgradePresenter.ProductScene.CHRISTMAS;
    }

    @Override
    public final long getInstallDays() {
        return AppInstallUtils.getInstallDays(this);
    }

    @Override
    @LayoutRes
    public final int getLayoutResId() {
        return R.layout.activity_christmas_sale;
    }

    /**
     * The empty override configures no title bar for this layout.
     */
    @Override
    public final void setupTitleBar() {
    }

    @Override
    public final void initViews() {
        priceText = findViewById(R.id.tv_price);
        unitText = findViewById(R.id.tv_unit);
        discountText = findViewById(R.id.tv_discount);
        originalPriceText = findViewById(R.id.tv_original_price);
        // setFlags replaces all paint flags with strike-through alone. showProducts later ORs the
        // flag back in while keeping any other flags.
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        claimText = findViewById(R.id.tv_claim);

        FrameLayout hotFlagImageView = findViewById(R.id.fl_hot_flag);
        // Right-to-left layouts get a mirrored background for the hot flag.
        if (DeviceUtils.isRtl(this)) {
            hotFlagImageView.setBackgroundResource(R.drawable.img_bg_hot_rtl);
        } else {
            hotFlagImageView.setBackgroundResource(R.drawable.img_bg_hot);
        }

        ImageView closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new ClickListener(this, 20));

        tryButton = findViewById(R.id.btn_try);
        tryButton.setFlashEnabled(true);
        tryButton.setOnClickListener(new com.facebook.internal.k0_2(this, 18));
    }

    @Override
    public final void showProducts(List<ProductPurchase> productItems, ProductGroup productSelection) {
        if (productItems != null && !productItems.isEmpty()) {
            // The selection's priority is used as a list index, so it must be within the bounds of
            // productItems.
            selectedOffer = productItems.get(productSelection.priority);

            ProductPurchase.PriceInfo price = selectedOffer.getPriceInfo();
            Currency currency = Currency.getInstance(price.currencyCode);
            NumberFormat decimalFormat = new DecimalFormat("0.00");

            originalPriceText.getPaint().setFlags(originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            BillingPeriod periodInfo = selectedOffer.billingPeriod;
            // Only products with a billing period get the per-month unit label.
            if (periodInfo != null) {
                unitText.setText(getString(R.string.text_each_month));
            } else {
                unitText.setVisibility(View.GONE);
            }

            // Subscription prices go through toMonthlyPrice unless the period unit is 5. Products
            // without a period, or with unit 5, show their raw price. The currency symbol is
            // prefixed, and DecimalFormat "0.00" always gives two decimals.
            String priceString = periodInfo != null && periodInfo.unit != 5 ?
                    currency.getSymbol() + decimalFormat.format(toMonthlyPrice(periodInfo,
                            price.price)) :
                    currency.getSymbol() + decimalFormat.format(price.price);
            priceText.setText(priceString);

            // The discount comes from "app" config and defaults to "0%". The value must contain
            // "%", and the text before it must parse as an integer.
            String saleString = PrefsManager.getInstance().getString("app",
                    "PlayIabProPriceDiscount", "0%");

            // For example, "30%" gives saleNum 30 and a discount of 0.30.
            int saleNum = Integer.parseInt(saleString.substring(0, saleString.indexOf("%")));
            double drawableDisCount = (double) (saleNum / 100.0);


            if (drawableDisCount > 0) {
                // This guard stops the price from being divided by nearly zero when the discount
                // is close to 100%.
                if (1 - drawableDisCount > 0.001) {
                    // The current price is treated as the discounted one. A 7.00 price at 30%
                    // becomes 7.00 / 0.70 = 10.00, which is then converted with the same monthly
                    // rule as the shown price.
                    double beforeDiscountPrice = price.price / (1 - drawableDisCount);
                    beforeDiscountPrice = toMonthlyPrice(periodInfo, beforeDiscountPrice);

                    String originalPriceString = currency.getSymbol() + decimalFormat.format(beforeDiscountPrice);
                    originalPriceText.setText(originalPriceString);
                }


                // The label receives the whole-number percent, for example 30.
                discountText.setText(getString(R.string.text_discount_off, saleNum));
            } else {
                // With no positive discount the original price is hidden. The discount label keeps
                // its layout text.
                originalPriceText.setVisibility(View.GONE);
            }

            if (selectedOffer != null && selectedOffer.supportFreeTrial) {
                // Here Currency is concatenated directly, so its toString (the ISO 4217 code, such
                // as "USD") comes before the amount, unlike the symbol used for the main price.
                String claimString = getString(R.string.text_claim_subscription_with_price,
                        ThinkHelper.formatPrice(this, periodInfo,
                                currency + decimalFormat.format(price.price)));
                claimText.setText(claimString);

                int trialDays = selectedOffer.freeTrialDays;
                // Only a positive trial length rewrites the button. Otherwise the button keeps
                // whatever text it already had.
                if (trialDays > 0) {
                    String trialDaysText = getString(R.string.days_trial, trialDays);
                    String btnTextStr = StringUtils.concat(trialDaysText, "\n",
                            getString(R.string.btn_price_trail, ThinkHelper.formatPrice(this, periodInfo,
                                    currency + decimalFormat.format(price.price))));
                    tryButton.setText(btnTextStr);

                    // The first line, the trial-days text, is sized at 18dp and bold. The rest of
                    // the string, from trialDaysText.length() onward, is 10dp.
                    SpannableStringBuilder ssb = new SpannableStringBuilder(tryButton.getText().toString());

                    // The second argument true makes the size density-independent (dip) rather
                    // than raw pixels.
                    AbsoluteSizeSpan span = new AbsoluteSizeSpan(18, true);
                    ssb.setSpan(span, 0, trialDaysText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(10, true);
                    ssb.setSpan(span1, trialDaysText.length(), btnTextStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    StyleSpan span2 = new StyleSpan(Typeface.BOLD);
                    ssb.setSpan(span2, 0, trialDaysText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    tryButton.setText(ssb);
                }
            } else {
                tryButton.setText(R.string.try_now);
            }
        }
    }

    /**
     * Converts a price to a per-month equivalent based on the period's unit ordinal and amount. A
     * null period or unit 5 returns the price unchanged, as does any ordinal other than 0 to 3.
     */
    public static double toMonthlyPrice(BillingPeriod periodInfo, double price) {
        if (periodInfo == null) {
            return price;
        }
        if (periodInfo.unit != 5) {
            int type = LicenseSourceMapper.ordinal(periodInfo.unit);
            switch (type) {
                case 0:
                    // Ordinal 0 divides by the amount and multiplies by 30. For example, 7 units
                    // at 3.50 give 0.50 * 30 = 15.00.
                    price = (price / periodInfo.amount) * 30;
                    break;
                case 1:
                    // Ordinal 1 divides by the amount and multiplies by 4. For example, 1 unit at
                    // 2.00 gives 8.00.
                    price = (price / periodInfo.amount) * 4;
                    break;
                case 2:
                    // Ordinal 2 only divides by the amount. For example, 3 units at 9.00 give
                    // 3.00.
                    price /= periodInfo.amount;
                    break;
                case 3:
                    // Ordinal 3 divides by the amount and then by 12. For example, 1 unit at 12.00
                    // gives 1.00.
                    price = (price / periodInfo.amount / 12);
                    break;
            }
        }
        return price;
    }

    @Override
    public final void showLoading() {
        LOG.logDebugText("==> showLoadingIabPrice");
    }

    @Override
    public final void hideLoading() {
    }

    @Override
    public final void showUpgradedState() {
        LOG.logDebugText("==> showAsProLicenseUpgradedMode");

        finish();
    }

    @Override
    public final void onBackPressed() {
        // Back press asks for confirmation first; the activity does not finish here.
        ExitDiscountDialogFragment dialogFragment = new ExitDiscountDialogFragment();
        dialogFragment.showWithTag(this, "ConfirmExitDiscountDialogFragment");
    }

    public static class ExitDiscountDialogFragment extends CommonDialogFragment<ChristmasSaleActivity> {
        public static final int DEFAULT_INT = 0;

        @NonNull
        @Override
        public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            DialogBuilder dialogBuilder = new DialogBuilder(getActivity());
            dialogBuilder.setTitle(R.string.dialog_title_exit_christmas_discount);
            dialogBuilder.setMessage(R.string.dialog_msg_exit_christmas_discount);
            // "Not now" only dismisses the dialog and leaves the sale screen open. The "give up"
            // button has its own listener.
            dialogBuilder.setPositiveButton(R.string.not_now, null);
            dialogBuilder.setNegativeButton(R.string.give_up, new com.facebook.login.g_2(this, 5));
            return dialogBuilder.create();
        }

        @Override
        public final void onStart() {
            // AlertDialog buttons exist only once the dialog is shown, which happens in
            // super.onStart. That is why the negative button is recolored gray here and not in
            // onCreateDialog.
            super.onStart();

            Context context = getContext();
            if (context != null) {
                AlertDialog mStartKeyBackDialog = (AlertDialog) getDialog();
                Button button = mStartKeyBackDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                button.setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
            }
        }
    }
}
