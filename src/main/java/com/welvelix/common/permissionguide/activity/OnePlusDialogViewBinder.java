/*
 * Fills the OnePlus guide header after inflation: it tints the background panel with the guide
 * info's panel color filter and shows the guide's app icon drawable in iv_app.
 */
package com.welvelix.common.permissionguide.activity;

import android.view.View;
import android.widget.ImageView;

import app.core.AppAdsManager;

import com.welvelix.common.ui.dialog.CommonDialogFragment;

import alsato.antivirus.boost.applock.R;

import guide.GuideInfo;

public final class OnePlusDialogViewBinder implements CommonDialogFragment.DialogBuilder.OnCustomViewInflatedListener {

    public final GuideInfo guideInfo;

    public OnePlusDialogViewBinder(GuideInfo guideInfo) {
        this.guideInfo = guideInfo;
    }

    @Override
    public final void onInflated(View contentView) {
        // Both ids must exist in the inflated layout and the guide info must be an
        // AppAdsManager.AppIconSource; otherwise this throws.
        ImageView background = contentView.findViewById(R.id.iv_background_panel);
        background.setColorFilter(((AppAdsManager.AppIconSource) guideInfo).getPanelColorFilter());

        ImageView imageView = contentView.findViewById(R.id.iv_app);
        imageView.setImageDrawable(((AppAdsManager.AppIconSource) guideInfo).getAppIconDrawable());
    }
}
