/*
 * Full-screen one-off sale offer built on the license upgrade activity, which gets its layout,
 * scene name, product type, install days and launch count from the overrides here. Opening it
 * clears the shud_show_suggest_one_off_sale preference so code reading that flag stops launching
 * it, and both entry and exit animations are suppressed. When the presenter delivers products, the
 * first one fills the price, claim and discount texts. Once the license is upgraded the screen
 * closes itself. The back key is ignored.
 */
package com.alsato.boost.main.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.facebook.internal.k0_2;
import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.view.FlashButton;
import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import alsato.antivirus.boost.applock.R;

import app.ui.listener2.ActivityClickListener;
import app.ui.listener2.DialogClickHandler;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;

import billing.BillingPeriod;
import billing.ProductGroup;
import billing.ProductPurchase;

import app.core2.ThLogger;

import app.license.ui.LicenseUpgradeActivity;

import mvp.PresenterBinding;

import app.util.AppInstallUtils;

import textformat.ThinkHelper;

@PresenterBinding(LicenseUpgradePresenter.class)
public class SuggestOneSaleActivity extends LicenseUpgradeActivity {

    public static final ThLogger LOG = new ThLogger("SuggestOneSaleActivity");

    public TextView priceTextView;
    public TextView discountTextView;
    public TextView claimTextView;
    public ProductPurchase productItem = null;

    /**
     * Starting from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; from an activity, the
     * caller's transition is zeroed instead so the switch happens without animation.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SuggestOneSaleActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            ((Activity) context).overridePendingTransition(0, 0);
        }
        context.startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so no entry animation plays.
        overridePendingTransition(0, 0);

        super.onCreate(savedInstanceState);

        // If the preferences or their editor are unavailable, onCreate returns early and the flag
        // stays as it was.
        SharedPreferences preferences = getSharedPreferences("main", 0);
        SharedPreferences.Editor editor = null;
        if (preferences != null) {
            editor = preferences.edit();
        }
        if (editor == null) {
            return;
        }

        // 以后都不自动弹出这个界面了
        final String key = "shud_show_suggest_one_off_sale";
        editor.putBoolean(key, false);

         editor.apply();
    }

    @Override
    public final void finish() {
        // The zero transition is set right after super.finish so the exit animation is also
        // suppressed.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onBackPressed() {
        // 在这里禁用掉返回键
        return;
    }

    @Override
    @LayoutRes
    public final int getLayoutResId() {
        return R.layout.activity_suggest_one_sale;
    }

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
        return "SuggestOneSale";
    }

    @Override
    public final LicenseUpgradePresenter.ProductScene getProductType() {
        return LicenseUpgradePresenter.ProductScene.ONE_OFF_SALE;
    }

    @Override
    public final void setupTitleBar() {
    }

    @Override
    public final void initViews() {
        discountTextView = findViewById(R.id.tv_discount);
        FlashButton tryButton = findViewById(R.id.btn_try);

        ImageView closeImageView = findViewById(R.id.iv_close);
        // The close image and the flashing try button are the only controls wired here; the price,
        // claim and discount texts are filled later by showProducts.
        closeImageView.setOnClickListener(new k0_2(this, 21));

        tryButton.setFlashEnabled(true);
        tryButton.setOnClickListener(new ActivityClickListener(this, 19));

        claimTextView = findViewById(R.id.tv_claim);
        priceTextView = findViewById(R.id.tv_price);
    }

    public static class ExitOfferDialogFragment extends CommonDialogFragment<SuggestOneSaleActivity> {

        public static final int DEFAULT_VALUE = 0;

        @Override
        @NonNull
        public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // Not now has no listener, so it only dismisses the dialog; give up is the negative
            // button.
            final DialogBuilder builder = new DialogBuilder(getActivity());
            builder.setTitle(R.string.dialog_title_exit_one_time_offer);
            builder.setMessage(R.string.dialog_msg_exit_one_time_offer);
            builder.setPositiveButton(R.string.not_now, null);
            builder.setNegativeButton(R.string.give_up, new DialogClickHandler(this, 8));
            return builder.create();
        }

        @Override
        public final void onStart() {
            super.onStart();

            // The button colour is set in onStart because the dialog's buttons can be looked up
            // only once it is shown; without a context nothing is changed.
            Context context = getContext();
            if (context != null) {
                AlertDialog dialog = (AlertDialog) getDialog();
                Button negativeBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                negativeBtn.setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
            }
        }
    }

    @Override
    public final void showProducts(List<ProductPurchase> productItemList, ProductGroup productLoadCallback) {
        // A null or empty list leaves the texts from the layout in place; only the first product
        // is shown.
        if (productItemList == null || productItemList.isEmpty()) {
            return;
        }

        productItem = productItemList.get(0);
        if (productItem != null) {

            ProductPurchase.PriceInfo price = productItem.getPriceInfo();
            // Currency.toString yields the ISO code, so the price text is the code plus two
            // decimals, e.g. currency USD and price 4.5 give USD4.50 before formatPrice adds the
            // billing period wording.
            Currency currency = Currency.getInstance(price.currencyCode);

            BillingPeriod productType = productItem.billingPeriod;
            NumberFormat numberFormat = new DecimalFormat("0.00");

            String formattedPrice = ThinkHelper.formatPrice(this, productType, currency + numberFormat.format(price.price));
            claimTextView.setText(getString(R.string.text_claim_subscription_with_price, formattedPrice));

            String payAmount = ThinkHelper.formatPrice(this, productType, currency + numberFormat.format(price.price));
            priceTextView.setText(payAmount);
            // A discountPercent of 0.25 shows -25%, and the int cast truncates, so 0.257 also
            // shows -25%; anything at or below 0.009 uses the -20% default.
            if (productItem.discountPercent > 0.009) {
                discountTextView.setText(String.format("%s%%", -(int) (productItem.discountPercent * 100)));
            } else {
                //默认填充20%
                discountTextView.setText(String.format("%s%%", -20));
            }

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
     * Both upgrade callbacks close the screen once the license is upgraded.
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
