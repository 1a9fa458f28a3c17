package com.welvelix.common.permissionguide.activity;

import app.core.AppAdsManager;

import android.view.View;
import android.widget.ImageView;

import com.welvelix.common.ui.dialog.CommonDialogFragment;

import alsato.antivirus.boost.applock.R;

import guide.GuideInfo;

/**
 * Tints the background panel and sets the app icon on the inflated title view. The guide info must
 * be an AppAdsManager.AppIconSource.
 */
public final class HuaweiAntiKilledViewBinder implements CommonDialogFragment.DialogBuilder.OnCustomViewInflatedListener {

    public final GuideInfo guideInfo;

    public HuaweiAntiKilledViewBinder(GuideInfo guideInfo) {
        this.guideInfo = guideInfo;
    }

    @Override
    public void onInflated(View customView) {
        ImageView imageView = customView.findViewById(R.id.iv_background_panel);
        // The color filter tints the panel with the configured background color.
        imageView.setColorFilter(((AppAdsManager.AppIconSource) guideInfo).getPanelColorFilter());

        ImageView imageView1 = customView.findViewById(R.id.iv_app);
        imageView1.setImageDrawable(((AppAdsManager.AppIconSource) guideInfo).getAppIconDrawable());
    }
}
