/*
 * Purchase screen for license products, driven by a presenter through the view callbacks declared
 * in LicenseUpgradeView. onCreate checks that licensing is ready, builds the title bar and product
 * list, asks the presenter to load products for getProductType(), and logs an IAP_View event.
 * showProducts fills the adapter and preselects the item whose index is the product group's
 * priority. That choice sets the price line of the claim text and later the purchase_type of the
 * IAP_Success event. Progress dialogs are found again by fixed fragment tags, so each show method
 * pairs with a dismiss method that uses the same tag. Subclasses supply the purchase scene,
 * install time and launch count used in analytics.
 */
package app.license.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import alsato.antivirus.boost.applock.R;

import app.melmemex.MultiTaskCallback;
import app.core2.ThLogger;
import app.core.LicenseController;
import app.iap.ui.IabProductAdapter;
import app.iap.ui.ItemSpacingDecoration;
import app.license.LicenseChecker;
import app.license.LicenseManager;
import app.listener.MultiClickListener;
import app.util2.DensityUtils;
import app.util2.DeviceUtils;

import app.license.view.LicenseUpgradeView;
import licenseui.LicenseUpgradeContract;

import dialoglisteners.DialogButtonListener;

import clicks.CloseClickListener;

import billing.BillingPeriod;
import billing.ProductGroup;
import billing.ProductPurchase;

import iabdialog.BaseAlreadyPurchasedDialogFragment;
import iabdialog.BaseBillingUnavailableDialogFragment;
import iabdialog.BaseGpUnavailableDialogFragment;
import iabdialog.BasePriceLoadFailedDialogFragment;

import mvp.PresenterActivity;

import analytics.Analytics;

import textformat.ThinkHelper;

import ratingdialog.ActionClickListener;

import titleactions.RestorePurchaseClickListener;

import util.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;

public abstract class LicenseUpgradeActivity extends PresenterActivity<LicenseUpgradeContract> implements LicenseUpgradeView {
    public static final ThLogger LOG = new ThLogger("LicenseUpgradeActivity");

    /**
     * Preselected product from the last showProducts call; null when the group's priority index is
     * missing or out of range. showProLicenseUpgraded reads it to report the purchase type.
     */
    @Nullable
    public ProductPurchase selectedProduct;
    public TextView claimTextView;
    public ThinkRecyclerView recyclerView;
    public IabProductAdapter adapter;
    public View loadingView;
    public View upgradedView;
    /**
     * Handed to the adapter in initViews as its item listener; it is created with the activity, so
     * it exists before the adapter does.
     */
    public final MultiTaskCallback itemClickListener = new MultiTaskCallback(this, 11);

    /**
     * A subclass overriding this layout must still contain every view id that initViews and
     * setupTitleBar look up.
     */
    @LayoutRes
    public int getLayoutResId() {
        return R.layout.activity_license_upgrade;
    }

    /**
     * A null scene is logged as "Common" in both analytics events.
     */
    @Nullable
    public abstract String getPurchaseScene();

    /**
     * Subtracted from System.currentTimeMillis() in the analytics code, so the value is used as an
     * install timestamp in epoch milliseconds, not as a count of days.
     */
    public abstract long getInstallDays();

    public abstract long getLaunchTimes();

    @Override
    public final void onStart() {
        super.onStart();
    }

    /**
     * Product scene passed to the presenter's first load; ALL unless a subclass overrides it.
     */
    public LicenseUpgradePresenter.ProductScene getProductType() {
        return LicenseUpgradePresenter.ProductScene.ALL;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.setStatusBarColor(this.getWindow(), ContextCompat.getColor(this, R.color.iab_color_primary));
        this.setContentView(this.getLayoutResId());

        // 确保授权管理实例已创建
        LicenseManager.getInstance(this);
        // If licensing isn't ready, onCreate throws before any view or presenter work, so the
        // activity cannot be shown without it.
        if (!LicenseChecker.isAdIdReady()) {
            throw new IllegalStateException("ThinkLicenseController is not init");
        } else {
            // setupTitleBar and initViews must run before loadProductItems, because presenter
            // callbacks such as showLoading and showProducts dereference loadingView, adapter and
            // claimTextView, which stay null until initViews.
            this.setupTitleBar();
            this.initViews();
            getPresenter().loadProductItems(this.getProductType(), this.isProLicensed());
            Analytics thAnalytics = Analytics.getInstance();
            HashMap<String, Object> valueMap = new HashMap<>();
            String purchaseScene = getPurchaseScene();
            valueMap.put("purchase_scene", purchaseScene == null ? "Common" : purchaseScene);
            // Whole days since install by integer division of milliseconds: an install 3.5 days
            // ago is 302,400,000 ms, which divided by 86,400,000 gives 3.
            valueMap.put("install_days_count", (System.currentTimeMillis() - getInstallDays()) / 86400000L);
            valueMap.put("launch_times", this.getLaunchTimes());
            thAnalytics.logEvent("IAP_View", valueMap);
        }
    }

    /**
     * Binds the views and wires the product list; declaring stable ids lets RecyclerView match
     * rows by adapter item id when notifyDataSetChanged is called.
     */
    public void initViews() {
        ((ImageView) this.findViewById(R.id.iv_header)).setImageResource(R.drawable.img_vector_remove_ads);
        this.loadingView = this.findViewById(R.id.v_loading_price);
        this.upgradedView = this.findViewById(R.id.v_upgraded);
        this.adapter = new IabProductAdapter(this);
        this.adapter.listener = this.itemClickListener;
        this.adapter.setHasStableIds(true);
        this.recyclerView = this.findViewById(R.id.rv_upgrade_options);
        this.recyclerView.setHasFixedSize(true);
        // Rows are stacked vertically, and the list itself does not scroll vertically.
        LinearLayoutManager layoutManager = new NoScrollLayoutManager(this);
        this.recyclerView.setLayoutManager(layoutManager);
        // 10 dp of item spacing converted to pixels for the current screen density.
        int margin = DensityUtils.dpToPx(10.0F);
        this.recyclerView.addItemDecoration(new ItemSpacingDecoration(margin));
        this.recyclerView.setAdapter(this.adapter);
        this.claimTextView = this.findViewById(R.id.tv_claim);
        this.findViewById(R.id.btn_upgraded).setOnClickListener(new CloseClickListener(this, 4));
        this.findViewById(R.id.tv_manage_subscription).setOnClickListener(new MultiClickListener(this, 8));
    }

    @Override
    public final Context getContext() {
        return this;
    }

    /**
     * Checked anew on each call, so onCreate, showProducts and setupTitleBar each see the license
     * state at the time they run.
     */
    public boolean isProLicensed() {
        return LicenseController.isPro(this);
    }

    @Override
    public void showLoading() {
        this.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        this.loadingView.setVisibility(View.GONE);
    }

    /**
     * Replaces the adapter contents, then preselects items[priceInfo.priority]. Example: priority
     * 1 with three items selects the second item, while priority 3 with three items, a negative
     * priority or a null group all leave selectedProduct null.
     */
    @Override
    public void showProducts(List<ProductPurchase> items, ProductGroup
            priceInfo) {
        this.loadingView.setVisibility(View.GONE);
        this.adapter.items = items;
        this.adapter.promoOffer = priceInfo;
        this.adapter.notifyDataSetChanged();
        IabProductAdapter adapter = this.adapter;
        ProductGroup priceInfo1 = adapter.promoOffer;
        int selectedPosition = priceInfo1 != null ? priceInfo1.priority : -1;
        boolean isValidPositionIndex = (selectedPosition >= 0 ? 1 : 0) != 0;
        ProductPurchase selectedProduct1 = null;
        if (isValidPositionIndex && selectedPosition >= 0) {
            List<ProductPurchase> products = adapter.items;
            if (products != null && products.size() > selectedPosition) {
                selectedProduct1 = adapter.items.get(selectedPosition);
            }
        }

        this.selectedProduct = selectedProduct1;
        // For pro users the claim text is left untouched. For others it is shown, and it gets a
        // price line only when the preselected product is a ProSubs subscription.
        if (!this.isProLicensed()) {
            this.claimTextView.setVisibility(View.VISIBLE);
            if (this.selectedProduct != null && this.selectedProduct.productType == ProductPurchase.ProductType.ProSubs) {
                ProductPurchase.PriceInfo skuPrice = this.selectedProduct.getPriceInfo();
                // Currency.getInstance throws if currencyCode is null or not an ISO 4217 code.
                Currency currency = Currency.getInstance(skuPrice.currencyCode);
                BillingPeriod skuDetails = this.selectedProduct.billingPeriod;
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                // Uppercased currency code followed by a two-decimal amount; for example, code USD
                // and price 5 give "USD5.00".
                String displayPrice = currency.toString().toUpperCase() + decimalFormat.format(skuPrice.price);
                // The billing period and this display string go to ThinkHelper.formatPrice, and
                // its result fills the claim string resource.
                String localDescription = ThinkHelper.formatPrice(this.getContext(), skuDetails, displayPrice);

                this.claimTextView.setText(this.getString(R.string.text_claim_subscription_with_price, localDescription));
            }
        }

    }

    @Override
    public final void showGpUnavailableDialog() {
        (new LicenseUpgradeActivity.GpUnavailableDialogFragment()).showWithTag(this, "GPUnavailableDialogFragment");
    }

    @Override
    public final void showBillingUnavailableDialog() {
        (new LicenseUpgradeActivity.GpBillingUnavailableDialogFragment()).showWithTag(this, "GPBillingUnavailableDialogFragment");
    }

    /**
     * The OK button of this dialog finishes the activity; see FinishActivityDialogFragment.
     */
    @Override
    public final void showPriceFailedDialog() {
        (new LicenseUpgradeActivity.FinishActivityDialogFragment()).showWithTag(this, "GPPriceLaidFailedDialogFragment");
    }

    @Override
    public final void showAlreadyPurchasedDialog() {
        (new LicenseUpgradeActivity.AlreadyPurchasedDialogFragment()).showWithTag(this, "AlreadyPurchasedPlayIabLicenseDialogFragment");
    }

    @Override
    public final void showNetworkError() {
        // Toast duration 1 is Toast.LENGTH_LONG; the other toasts here pass 0, which is
        // LENGTH_SHORT.
        Toast.makeText(this.getApplicationContext(), this.getString(R.string.msg_network_error), 1).show();
    }

    /**
     * Empties the list and shows the upgraded panel. Unlike showUpgradedState, it leaves the
     * visibility of the RecyclerView and the loading view as it was.
     */
    @Override
    public void showProLicenseUpgraded() {
        LOG.logDebugText("==> showProLicenseUpgraded");
        Toast.makeText(this.getApplicationContext(), this.getString(R.string.dialog_message_license_upgraded), 0).show();
        this.adapter.items = null;
        this.adapter.promoOffer = null;
        this.adapter.notifyDataSetChanged();
        this.upgradedView.setVisibility(View.VISIBLE);
        this.claimTextView.setVisibility(View.GONE);
        Analytics ThTap = Analytics.getInstance();
        String scene = this.getPurchaseScene();
        String purchaseScene = scene == null ? "Common" : scene;
        String purchaseEvent = "IAP_Success";
        HashMap<String, Object> eventParams = new HashMap<>();
        eventParams.put("purchase_scene", purchaseScene);
        // The purchase type comes from the preselected product: null gives "UNKNOWN", ProSubs
        // gives "subs", and any other type gives "inapp".
        eventParams.put("purchase_type", this.selectedProduct == null ? "UNKNOWN" : (this.selectedProduct.productType == ProductPurchase.ProductType.ProSubs ? "subs" : "inapp"));
        // Same whole-day count as the IAP_View event in onCreate.
        eventParams.put("install_days_count", (System.currentTimeMillis() - this.getInstallDays()) / 86400000L);
        eventParams.put("launch_times", this.getLaunchTimes());
        ThTap.logEvent(purchaseEvent, eventParams);
    }

    /**
     * State for an already licensed user: of the four views, only the upgraded panel stays
     * visible.
     */
    @Override
    public void showUpgradedState() {
        this.loadingView.setVisibility(View.GONE);
        this.upgradedView.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.GONE);
        this.claimTextView.setVisibility(View.GONE);
    }

    @Override
    public final void showNoProPurchasedToast() {
        Toast.makeText(this.getApplicationContext(), R.string.toast_no_pro_purchased, 0).show();
    }

    /**
     * Shows a progress dialog under the tag that dismissLoadingForRestore looks up; the parameter
     * travels in the arguments bundle under the "parameter" key.
     */
    @Override
    public final void showLoadingForRestore() {
        Context context = this.getApplicationContext();
        ProgressDialogFragment.Parameter parameter = new ProgressDialogFragment.Parameter();
        parameter.message = context.getString(com.tapjoy.sdk.R.string.loading);
        parameter.title = "waiting_for_restore_pro";
        ProgressDialogFragment dialogFragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("parameter", parameter);
        dialogFragment.setArguments(args);
        dialogFragment.listener = null;
        dialogFragment.showWithTag(this, "loading_for_restore_iab_pro");
    }

    @Override
    public final void dismissLoadingForRestore() {
        FragmentManager fm = this.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("loading_for_restore_iab_pro");
        // With no fragment under the tag there is nothing to dismiss, so a second call does
        // nothing.
        if (fragment != null) {
            // The cast assumes any fragment with this tag is a DialogFragment; a fragment of
            // another type here would throw ClassCastException.
            DialogFragment dialogFragment = (DialogFragment) fragment;
            if (dialogFragment instanceof CommonDialogFragment) {
                ((CommonDialogFragment) dialogFragment).dismissSafely(this);
            } else {
                // A plain dismiss can throw, for example IllegalStateException once the activity
                // state is saved; the exception is swallowed so this callback does not fail.
                try {
                    dialogFragment.dismiss();
                } catch (Exception e) {
                }
            }

        }
    }

    /**
     * Non-cancelable prompt: the user must choose resume, which hands proLicenseId to
     * DialogButtonListener, or cancel, which only closes the dialog.
     */
    @Override
    public final void showProLicensePaused(@NonNull final String proLicenseId) {
        LOG.logDebugText("==> showProLicensePaused");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(R.string.dialog_message_license_paused_to_resume);
        builder.setPositiveButton(R.string.dialog_button_resume, new DialogButtonListener(this, proLicenseId, 2));
        builder.setNegativeButton(com.tapjoy.sdk.R.string.cancel, new DialogDismissClickListener());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public final void showToast(String text) {
        Toast.makeText(this.getApplicationContext(), text, 0).show();
    }

    @Override
    public final void showQueryingIabSubPurchase() {
        LOG.logDebugText("=== start show HandlingIabSubPurchaseQuery");
        FragmentManager fm = this.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("handling_iab_sub_purchase_query");
        // An existing dialog under this tag is kept, so repeated calls while a query runs show a
        // single dialog.
        if (fragment != null) {
            LOG.logDebugText("=== HandlingIabSubPurchaseQuery dialog is showing");
        } else {
            Context context = this.getApplicationContext();
            ProgressDialogFragment.Parameter parameter = new ProgressDialogFragment.Parameter();
            parameter.message = context.getString(com.tapjoy.sdk.R.string.loading);
            parameter.title = "querying_iab_sub_item";
            ProgressDialogFragment dialogFragment = new ProgressDialogFragment();
            Bundle args = new Bundle();
            args.putParcelable("parameter", parameter);
            dialogFragment.setArguments(args);
            dialogFragment.listener = null;
            dialogFragment.showWithTag(this, "handling_iab_sub_purchase_query");
        }
    }

    @Override
    public final void dismissQueryingIabSub() {
        // Same lookup-and-dismiss steps as dismissLoadingForRestore, using the query dialog's tag.
        FragmentManager fm = this.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("handling_iab_sub_purchase_query");
        if (fragment != null) {
            DialogFragment dialogFragment = (DialogFragment) fragment;
            if (dialogFragment instanceof CommonDialogFragment) {
                ((CommonDialogFragment) dialogFragment).dismissSafely(this);
            } else {
                try {
                    dialogFragment.dismiss();
                } catch (Exception e) {
                }
            }

        }
    }

    /**
     * Builds the title bar once, at creation. The restore-purchase button is added only for
     * non-pro users, and nothing here removes it if the license changes later.
     */
    public void setupTitleBar() {
        ArrayList<TitleBar.TitleButtonInfo> buttonInfoList = new ArrayList<>(1);
        if (!this.isProLicensed()) {
            buttonInfoList.add(new TitleBar.TitleButtonInfo(new TitleBar.IconInfo(0), new TitleBar.TextInfo(R.string.btn_restore_purchased), new RestorePurchaseClickListener(this)));
        }

        TitleBar titleBar = (TitleBar) this.findViewById(R.id.title_bar);
        TitleBar.TitleConfigure titleConfigure = titleBar.getConfigure();
        titleBar.buttonItems = buttonInfoList;
        titleBar.elevation = 0.0F;
        // -1 is the ARGB int 0xFFFFFFFF, opaque white.
        titleBar.backgroundColor = -1;
        titleConfigure.setShowBackButton(true);
        titleBar.buttonColor = ContextCompat.getColor(titleBar.getContext(), R.color.iab_color_primary);
        titleConfigure.setLeftButton(new ActionClickListener(this, 3));
        titleConfigure.refresh();
    }

    /**
     * Every returned result, whatever its requestCode or resultCode, makes the presenter run
     * onResume again.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.getPresenter().onResume();
    }

    /**
     * OK adds no behavior beyond the base dialog.
     */
    public static class GpUnavailableDialogFragment extends BaseGpUnavailableDialogFragment {
        @Override
        public final void onOkButtonClicked() {
        }
    }

    public static class AlreadyPurchasedDialogFragment extends BaseAlreadyPurchasedDialogFragment {
        public AlreadyPurchasedDialogFragment() {
        }

        @Override
        public final void onOkButtonClicked() {
            // getActivity() is null once the fragment is detached, and in that case the click does
            // nothing.
            FragmentActivity activity = this.getActivity();
            if (activity != null) {
                LicenseManager.getInstance(activity);
                // The feedback email is sent only when LicenseChecker reports ready after
                // LicenseManager.getInstance is called.
                if (LicenseChecker.isAdIdReady() && LicenseChecker.isAdIdReady()) {
                    AppUtils.sendFeedbackEmail(activity);
                }

            }
        }
    }

    /**
     * Shown when prices fail to load; OK closes the purchase screen.
     */
    public static class FinishActivityDialogFragment extends BasePriceLoadFailedDialogFragment {
        public FinishActivityDialogFragment() {
        }

        @Override
        public final void onOkButtonClicked() {
            Activity activity = this.getActivity();
            // A detached fragment has no activity to finish.
            if (activity == null) {
                return;
            }

            activity.finish();
        }
    }

    /**
     * OK adds no behavior beyond the base dialog.
     */
    public static class GpBillingUnavailableDialogFragment extends BaseBillingUnavailableDialogFragment {
        public GpBillingUnavailableDialogFragment() {
        }

        @Override
        public final void onOkButtonClicked() {
        }
    }
}
