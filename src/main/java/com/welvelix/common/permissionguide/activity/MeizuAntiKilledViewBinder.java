/*
 * Fills the anti-kill title layout from GuideInfo once DialogBuilder has inflated it.
 */
package com.welvelix.common.permissionguide.activity;

import app.core.AppAdsManager;

import android.view.View;
import android.widget.ImageView;

import com.welvelix.common.ui.dialog.CommonDialogFragment;

import alsato.antivirus.boost.applock.R;

import guide.GuideInfo;

/**
 * Same binding as the Huawei binder, applied to the Meizu title layout. The guide info must be a
 * AppAdsManager.AppIconSource.
 */
public final class MeizuAntiKilledViewBinder implements CommonDialogFragment.DialogBuilder.OnCustomViewInflatedListener {

    /**
     * Supplied by the dialog fragment from AdPlacementProvider and kept for onInflated.
     */
    public final GuideInfo guideInfo;

    public MeizuAntiKilledViewBinder(GuideInfo guideInfo) {
        this.guideInfo = guideInfo;
    }

    @Override
    public void onInflated(View customView) {

        // The inflated layout must contain iv_background_panel and iv_app; a missing id makes
        // findViewById return null, and the calls below then throw.
        ImageView imageView = customView.findViewById(R.id.iv_background_panel);
        imageView.setColorFilter(((AppAdsManager.AppIconSource) guideInfo).getPanelColorFilter());

        ImageView imageView1 = customView.findViewById(R.id.iv_app);
        imageView1.setImageDrawable(((AppAdsManager.AppIconSource) guideInfo).getAppIconDrawable());
    }
}
