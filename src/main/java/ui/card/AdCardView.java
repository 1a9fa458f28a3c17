/*
 * Card that shows a native banner ad in a task-result list. The constructor inflates the layout
 * and keeps the card and its remove-ads view hidden. bindContent asks AdManager for a banner,
 * passing an ActionDispatcher built on this card, and stores the returned presenter for release to
 * destroy. Visibility changes after loading happen outside this class, for example in
 * AdHideListener when an ad fails to show.
 */
package ui.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import ads.admob.ActionDispatcher;
import com.facebook.internal.k0_2;

import alsato.antivirus.boost.applock.R;
import app.core2.ThLogger;
import app.menu.ListSectionItem;

public final class AdCardView extends BaseCardView<ListSectionItem> {
    public static final ThLogger LOG = ThLogger.forClass(AdCardView.class);
    public com.adtiny.core.AdManager.NativeAdPresenter<?, ?, ?> adHandle;
    public ViewGroup adContainer;
    public final Context context;
    public View removeAdsView;

    public AdCardView(Context context, int i) {
        super(context, 0);
        this.context = context;
        View view = View.inflate(context, R.layout.view_task_result_ads_card_view, null);
        this.adContainer = (ViewGroup) view.findViewById(R.id.v_ad_container);
        this.removeAdsView = view.findViewById(R.id.remove_ads_view);
        this.removeAdsView.setOnClickListener(new k0_2(this, 12));
        // Both the remove-ads view and the card start GONE, so nothing takes space until other
        // code makes them visible.
        this.removeAdsView.setVisibility(View.GONE);
        setVisibility(View.GONE);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        addView(view, new ViewGroup.LayoutParams(-1, -2));
    }

    @Override
    public final void release() {
        // adHandle is null until bindContent runs, so release before binding does nothing.
        com.adtiny.core.AdManager.NativeAdPresenter<?, ?, ?> handle = this.adHandle;
        if (handle != null) {
            handle.destroy();
        }
    }

    @Override
    public final void bindContent() {
        // Keeps the presenter so that release can destroy it.
        this.adHandle = com.adtiny.core.AdManager.getInstance().loadBanner(new ActionDispatcher(this, 10));
    }
}
