/*
 * Holds the state shared by the product list adapters: the hosting activity, the product list, an
 * optional promo ProductGroup and a purchase listener. The row count, stable ids and view types
 * all come from items and promoOffer, and subclasses inflate and bind the rows. A tap on a row
 * looks up its product, hands it to the hosting upgrade activity's presenter to start the
 * purchase, and sends an IAP_Begin analytics event.
 */
package app.iap.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import alsato.antivirus.boost.applock.R;

import analytics.Analytics;

import app.melmemex.MultiTaskCallback;
import app.license.ui.LicenseUpgradeActivity;

import billing.ProductGroup;
import billing.ProductPurchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


public abstract class IabProductAdapterBase extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Activity activity;
    /**
     * onClick casts this listener to MultiTaskCallback and its target to LicenseUpgradeActivity,
     * so any other kind of listener makes a tap throw ClassCastException. A null listener makes
     * taps do nothing.
     */
    public PurchaseListener listener;
    /**
     * The list starts empty. Callers may replace it, and a null list counts as zero rows.
     */
    public List<ProductPurchase> items;
    /**
     * When non-null, the offer's priority picks the single row that gets view type 1, and its
     * enabled and limit fields drive the promo price line in the subclass.
     */
    public ProductGroup promoOffer = null;

    public IabProductAdapterBase(Activity activity) {
        this.activity = activity;
        items = new ArrayList<>();
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final long getItemId(int position) {
        if (position >= 0 && items != null && position < items.size()) {
            // The stable id is the productId's hash code, so two products whose ids hash alike
            // share an id. A position out of range returns -1, which is RecyclerView.NO_ID.
            return items.get(position).productId.hashCode();
        } else {
            return -1;
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // No promo, or a negative priority, leaves every row at type 2. With priority 0, only the
        // first row uses type 1.
        int priority = promoOffer != null ? promoOffer.priority : -1;
        if (priority >= 0 && priority == position) {
            return 1;
        }
        return 2;
    }

    public final class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView periodView;
        public final TextView priceDescView;
        public final TextView priceView;
        public final TextView discountView;
        public final TextView priceWithTrialView;
        public final View tryForFreeView;
        public final View priceLayout;

        /**
         * Each view is looked up once per holder, and the whole row is the click target.
         */
        public ProductViewHolder(View itemView) {
            super(itemView);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            priceDescView = (TextView) itemView.findViewById(R.id.tv_price_desc);
            periodView = (TextView) itemView.findViewById(R.id.tv_period);
            discountView = (TextView) itemView.findViewById(R.id.tv_discount);
            priceWithTrialView = (TextView) itemView.findViewById(R.id.tv_price_with_trial);
            tryForFreeView = itemView.findViewById(R.id.rl_try_for_free);
            priceLayout = itemView.findViewById(R.id.ll_price);
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            IabProductAdapterBase adapter = IabProductAdapterBase.this;
            if (adapter.listener != null && adapter.items != null) {
                // getBindingAdapterPosition returns -1 when the holder is not bound. The range
                // check covers that case and a list that has shrunk since binding.
                int position = getBindingAdapterPosition();
                if (position >= 0 && position < adapter.items.size()) {
                    PurchaseListener purchaseListener = adapter.listener;
                    ProductPurchase product = adapter.items.get(position);
                    LicenseUpgradeActivity upgradeActivity =
                            (LicenseUpgradeActivity) ((MultiTaskCallback) purchaseListener).target;
                    // The product is recorded on the activity before the purchase starts.
                    upgradeActivity.selectedProduct = product;
                    String scene = upgradeActivity.getPurchaseScene();
                    // A null purchase scene is reported as "Common", both to the presenter and in
                    // the analytics event.
                    upgradeActivity.getPresenter().startPurchase(product, scene == null ? "Common" : scene);
                    Analytics analytics = Analytics.getInstance();
                    HashMap<String, Object> params = new HashMap<>();
                    String purchaseScene = upgradeActivity.getPurchaseScene();
                    params.put("purchase_scene", purchaseScene != null ? purchaseScene : "Common");
                    params.put("purchase_type",
                            product.productType == ProductPurchase.ProductType.ProSubs ? "subs" : "inapp");
                    // getInstallDays is used as a millisecond timestamp. Dividing the elapsed time
                    // by 86,400,000 ms gives whole days, so 3.5 days elapsed is reported as 3.
                    params.put("install_days_count", (System.currentTimeMillis() - upgradeActivity.getInstallDays()) / 86400000L);
                    params.put("launch_times", upgradeActivity.getLaunchTimes());
                    analytics.sendEvent("IAP_Begin", params);
                }
            }
        }
    }

    /**
     * The interface declares no methods. onClick reaches the activity through MultiTaskCallback's
     * target instead.
     */
    public interface PurchaseListener {
    }
}
