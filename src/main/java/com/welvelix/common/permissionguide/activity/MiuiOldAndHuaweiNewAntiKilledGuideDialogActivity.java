/*
 * Shows a non-cancelable guide dialog whose custom header loops an animation: the app screen
 * slides down and back up while a lock icon hides and reappears. The dialog finishes the host
 * activity when it is dismissed. onCreateDialog loads both animations, and the inflate callback
 * stores the lock icon and app screen views in fields and attaches the two listener classes, which
 * read those fields back. onStart schedules the first slide-down, the listeners chain slide-down
 * to slide-up to a delayed slide-down, and onStop stops both the running animation and any pending
 * runnable.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.core.AppAdsManager;

import com.welvelix.common.ui.dialog.CommonDialogFragment;

import alsato.antivirus.boost.applock.R;

import app.ui.theme.GuideBaseActivity;

import guide.GuideInfo;
import permission2.AdPlacementProvider;

public class MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity extends GuideBaseActivity {

    @Override
    public final void showGuideDialog() {
        MiuiOldAndHuaweiNewAntiKilledGuideDialogFragment dialogFragment = new MiuiOldAndHuaweiNewAntiKilledGuideDialogFragment();
        dialogFragment.setCancelable(false);
        dialogFragment.showWithTag(this, "HowToDoDialogFragment");
    }

    public static class MiuiOldAndHuaweiNewAntiKilledGuideDialogFragment extends CommonDialogFragment {

        /**
         * The two listener classes read these fields directly. The animations are set in
         * onCreateDialog and the views in the inflate callback.
         */
        public Animation slideDownAnimation;
        public Animation slideUpAnimation;
        public ImageView lockIconView;
        public View appScreenView;

        /**
         * One shared token, posted by both onStart and the show listener, so a single
         * removeCallbacks in onStop cancels whichever delay is pending.
         */
        public final Runnable slideDownRunnable = new Runnable() {
            @Override
            public final void run() {
                appScreenView.startAnimation(slideDownAnimation);
            }
        };

        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            GuideInfo guideInfo = AdPlacementProvider.getInstance().getGuideInfo();
            String appName = guideInfo.getAppName();
            // The two strings are joined with an HTML line break and parsed by Html.fromHtml
            // below, so they appear on separate lines; only the second is formatted with the app
            // name.
            String message = getString(R.string.dialog_msg_miui_how_to_anti_killed_1)
                    + "<br>"
                    + getString(R.string.dialog_msg_miui_how_to_anti_killed_2, appName);

            slideDownAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.miui_anti_killed_slide_down);
            slideUpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.miui_anti_killed_slide_up);

            DialogBuilder builder = new DialogBuilder(getContext());
            DialogBuilder.OnCustomViewInflatedListener viewInflatedListener = new DialogBuilder.OnCustomViewInflatedListener() {
                @Override
                public final void onInflated(View contentView) {
                    ImageView backgroundPanel = contentView.findViewById(R.id.iv_background_panel);
                    // Each cast here requires the guide info to be an AppAdsManager.AppIconSource;
                    // any other GuideInfo type throws ClassCastException.
                    backgroundPanel.setColorFilter(((AppAdsManager.AppIconSource) guideInfo).getPanelColorFilter());

                    lockIconView = contentView.findViewById(R.id.iv_lock_icon);
                    ImageView appIcon = contentView.findViewById(R.id.iv_app_icon);
                    appIcon.setImageDrawable(ContextCompat.getDrawable(((AppAdsManager.AppIconSource) guideInfo).context, R.drawable.ic_launcher_big));
                    ImageView app = contentView.findViewById(R.id.iv_app);
                    app.setImageDrawable(((AppAdsManager.AppIconSource) guideInfo).getAppIconDrawable());
                    appScreenView = contentView.findViewById(R.id.v_app_screen);

                    // The listeners are attached only after both views are stored, because they
                    // dereference lockIconView and appScreenView when they fire.
                    slideDownAnimation.setAnimationListener(new LockIconHideAnimationListener(MiuiOldAndHuaweiNewAntiKilledGuideDialogFragment.this));
                    slideUpAnimation.setAnimationListener(new LockIconShowAnimationListener(MiuiOldAndHuaweiNewAntiKilledGuideDialogFragment.this));
                }
            };
            builder.customViewLayoutId = R.layout.dialog_title_anti_killed_miui;
            builder.customViewListener = viewInflatedListener;
            builder.imageTitleHeightMode = 2;
            builder.setTitle(R.string.dialog_title_how_to_anti_killed);
            builder.message = Html.fromHtml(message);
            builder.setPositiveButton(R.string.got_it, null);
            return builder.create();
        }

        @Override
        public final void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        public final void onStart() {
            super.onStart();
            // Relies on the inflate callback having already assigned appScreenView. The first
            // slide-down starts 2000 ms after each start; later ones start 3000 ms after each
            // slide-up ends.
            appScreenView.postDelayed(slideDownRunnable, 2000);
        }

        @Override
        public final void onStop() {
            // Both steps are needed to stop the loop: clearing alone leaves a queued slide-down
            // that restarts it, and removing the runnable alone lets a running animation's end
            // listener continue it.
            appScreenView.clearAnimation();
            appScreenView.removeCallbacks(slideDownRunnable);
            super.onStop();
        }
    }
}
