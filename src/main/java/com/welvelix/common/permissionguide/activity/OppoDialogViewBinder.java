/*
 * Fills the Oppo guide header after inflation from the guide info. It sets a tinted background
 * panel, the guide's app icon in iv_app, and the large launcher drawable in iv_app_icon.
 */
package com.welvelix.common.permissionguide.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.core.AppAdsManager;

import com.welvelix.common.ui.dialog.CommonDialogFragment;

import alsato.antivirus.boost.applock.R;

import guide.GuideInfo;

public final class OppoDialogViewBinder implements CommonDialogFragment.DialogBuilder.OnCustomViewInflatedListener {

    public final GuideInfo guideInfo;

    public OppoDialogViewBinder(GuideInfo guideInfo) {
        this.guideInfo = guideInfo;
    }

    @Override
    public final void onInflated(View contentView) {
        ImageView backgroundPanel = contentView.findViewById(R.id.iv_background_panel);
        backgroundPanel.setColorFilter(((AppAdsManager.AppIconSource) guideInfo).getPanelColorFilter());
        ImageView imageView = contentView.findViewById(R.id.iv_app);
        imageView.setImageDrawable(((AppAdsManager.AppIconSource) guideInfo).getAppIconDrawable());
        ImageView appIcon = contentView.findViewById(R.id.iv_app_icon);
        // The launcher drawable is resolved through the guide info's own context field. Every cast
        // here requires the guide info to be an AppAdsManager.AppIconSource, and each id must
        // exist in the inflated layout.
        appIcon.setImageDrawable(ContextCompat.getDrawable(((AppAdsManager.AppIconSource) guideInfo).context, R.drawable.ic_launcher_big));
    }
}
