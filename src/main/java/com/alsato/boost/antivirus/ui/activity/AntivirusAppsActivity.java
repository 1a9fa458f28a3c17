package com.alsato.boost.antivirus.ui.activity;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.alsato.boost.antivirus.ui.presenter.AntivirusAppsPresenter;
import com.alsato.boost.antivirus.ui.view.SpinSingleScanView;
import com.alsato.boost.common.avengine.model.ScanResult;
import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.view.TitleBar;

import app.jump.JumpIntentHandler;

import alsato.antivirus.boost.applock.R;

import image.ImageLoader;

import java.util.HashMap;


import app.core2.ThLogger;

import ads.AdPresenterData;

import app.index.SortableItem;

import app.menu.StringPair;

import app.util2.DeviceUtils;

import app.base.ui.BaseResultActivity;

import contract.AppsScanPresenter;
import contract.AppsScanView;

import app.ui.listener2.ClickListener;
import app.ui.listener2.ActivityClickListener;
import app.ui.listener2.DialogClickListener;

import mvp.PresenterBinding;

import analytics.Analytics;

@PresenterBinding(AntivirusAppsPresenter.class)
public class AntivirusAppsActivity extends BaseResultActivity<AppsScanPresenter> implements AppsScanView {

    public static final ThLogger LOG2 = new ThLogger("AntivirusAppsActivity");
    /**
     * Tracking data handed to the result screen in onResultReady.
     */
    public final AdPresenterData pageTracker = new AdPresenterData("N_TR_AntivirusApps");
    public String packageName;
    public SortableItem appItem;
    public SpinSingleScanView spinScanView;
    public TextView summaryText;
    public View rootView;
    public ImageView okIcon;
    /**
     * Title and message pair for the result screen. It must be set before showResultWithAnimation
     * because onResultReady reads it after the delay.
     */
    public StringPair resultInfo;
    public View virusDetectedLayout;
    public View safeLayout;
    public View scanningLayout;
    /**
     * Running it forward moves the root background from safeColor to dangerColor. Running it in
     * reverse moves it back, which is how the danger state is undone.
     */
    public ObjectAnimator backgroundAnimator;
    public int safeColor;
    public int dangerColor;
    public TitleBar titleBar;

    @Override
    public final void showSafeResult() {
        this.virusDetectedLayout.setVisibility(View.GONE);
        this.backgroundAnimator.reverse();
        DeviceUtils.setStatusBarColor(this.getWindow(), this.safeColor);
        this.resultInfo = new StringPair(this.getResources().getString(R.string.title_antivirus), this.getResources().getString(R.string.text_no_virus_threat_found));
        this.showResultWithAnimation();
    }

    @Override
    @Nullable
    public final String getAdScene() {
        return "I_TR_AntivirusSingleApp";
    }

    @Override
    public final void onResultReady() {
        JumpIntentHandler.warmUpJumpIntent(this.getIntent());
        // Passes the stored title and message, the tracker and the ok icon to the base class to
        // open the result screen.
        this.showResultFragment(12, this.resultInfo, this.pageTracker, this.okIcon, 500);
    }

    /**
     * Grows the ok icon to full size over 500 ms. After 1000 ms it runs
     * showResultAfterInterstitial, with onResultReady as the step that follows.
     */
    public final void showResultWithAnimation() {
        this.safeLayout.setVisibility(View.VISIBLE);
        this.okIcon.animate().scaleX(1.0f).scaleY(1.0f).setDuration(500).start();
        this.rootView.postDelayed(() -> showResultAfterInterstitial(this::onResultReady), 1000);
    }

    @Override
    public final void showScanning() {
        this.scanningLayout.setVisibility(View.VISIBLE);
        // Both rings of the spin view rotate until showScanResult cancels their animations.
        this.spinScanView.outerCircleView.startAnimation(this.spinScanView.outerRotateAnimation);
        this.spinScanView.innerCircleView.startAnimation(this.spinScanView.innerRotateAnimation);
    }

    @Override
    public final void showScanResult(@Nullable ScanResult scanResult) {
        int score;

        // Stops the rings before the scanning layout is hidden, so no animation keeps running on a
        // hidden view.
        this.spinScanView.outerRotateAnimation.cancel();
        this.spinScanView.innerRotateAnimation.cancel();
        this.scanningLayout.setVisibility(View.GONE);
        this.titleBar.setVisibility(View.VISIBLE);
        // A null result, or a score of 6 or less, falls through to the safe result. A score of 7
        // takes the danger branch, while a score of 6 is shown as safe.
        if (scanResult != null) {
            score = scanResult.score;
            if (score > 6) {
                String format = String.format("Show virus detected, scanResult: %s", new Object[]{
                        scanResult
                });

                LOG2.logWarning(format, null);
                this.summaryText.setText(scanResult.summary);
                // Runs the background from the safe color to the danger color to match the danger
                // panel and status bar shown next.
                this.backgroundAnimator.start();
                this.virusDetectedLayout.setVisibility(View.VISIBLE);
                DeviceUtils.setStatusBarColor(this.getWindow(), this.dangerColor);
                Analytics analytics = Analytics.getInstance();
                // Sends the score and package name with the detection event.
                HashMap hashMap = new HashMap();
                hashMap.put("score", score);
                hashMap.put("package_name", this.packageName);
                analytics.sendEvent("OTH_VirusDetected", hashMap);
                // Returning here stops the safe result below from also being shown.
                return;
            }
        }
        this.resultInfo = new StringPair(this.getResources().getString(R.string.title_antivirus), this.getResources().getString(R.string.text_no_virus_threat_found));
        this.showResultWithAnimation();
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final void onAppUninstalled() {
        this.scanningLayout.setVisibility(View.GONE);
        this.titleBar.setVisibility(View.VISIBLE);
        ((TextView) this.findViewById(R.id.tv_success)).setText(R.string.result_app_has_uninstalled);
        this.resultInfo = new StringPair(this.getString(R.string.title_antivirus), this.getString(R.string.result_app_has_uninstalled));
        this.showResultWithAnimation();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        // Request code 1 is handled here and never reaches super. The screen switches to safe only
        // if the package is gone; if the app is still installed, the danger panel stays as it was.
        if (requestCode == 1) {
            if (!DeviceUtils.isAppInstalled(this, this.packageName)) {
                this.virusDetectedLayout.setVisibility(View.GONE);
                this.backgroundAnimator.reverse();
                DeviceUtils.setStatusBarColor(this.getWindow(), this.safeColor);
                this.resultInfo = new StringPair(this.getResources().getString(R.string.title_antivirus), this.getResources().getString(R.string.text_no_virus_threat_found));
                this.showResultWithAnimation();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_antivirus_apps);
        Intent intent = this.getIntent();
        // A missing intent or an empty package extra closes the screen. The else branches keep the
        // rest of setup from running on a null package.
        if (intent == null) {
            this.finish();
        } else {
            String stringExtra = intent.getStringExtra("avsa://package_name");
            this.packageName = stringExtra;
            boolean empty = TextUtils.isEmpty(stringExtra);
            if (empty) {
                this.finish();
            } else {
                stringExtra = this.packageName;
                this.appItem = new SortableItem(stringExtra);
                // The display title comes from the installed app's name for this package.
                this.appItem.setTitleAndIndex(DeviceUtils.getAppName(this, stringExtra));
                this.rootView = this.findViewById(R.id.main);
                this.okIcon = (ImageView) this.findViewById(R.id.iv_ok);
                this.virusDetectedLayout = this.findViewById(R.id.v_virus_detected);
                this.safeLayout = this.findViewById(R.id.v_app_is_safe);
                this.scanningLayout = this.findViewById(R.id.cl_scanning);
                this.spinScanView = this.findViewById(R.id.view_spin_scan);
                this.summaryText = this.findViewById(R.id.tv_scan_summary);
                ((TextView) this.findViewById(R.id.tv_app_name)).setText(this.appItem.title);
                TitleBar titleBar = this.findViewById(R.id.title_bar);
                this.titleBar = titleBar;
                TitleBar.TitleConfigure configure = titleBar.getConfigure();
                titleBar.titleMode = TitleBar.TitleMode.View;
                configure.setTitleRes(R.string.title_antivirus);
                configure.setLeftButton(new ClickListener(this, 0));
                configure.refresh();

                ImageView iv_app_logo = this.findViewById(R.id.iv_app_logo);
                SpinSingleScanView scanView = this.spinScanView;
                SortableItem iconItem = this.appItem;
                // The same app item supplies the icon twice: Glide loads it into the spin view and
                // ImageLoader loads it into the logo.
                Glide.with(scanView).load(iconItem).into(scanView.appIconView);
                ImageLoader.with(this).load(this.appItem).into(iv_app_logo);

                View add_ignore_list_view = this.virusDetectedLayout.findViewById(R.id.tv_add_ignore_list);
                View btn_uninstall_view = this.virusDetectedLayout.findViewById(R.id.btn_uninstall);
                // The ignore-list link opens a confirmation dialog instead of acting at once.
                add_ignore_list_view.setOnClickListener(v -> new AddIgnoreListDialog().showSafely(this, "AddIgnoreListDialog"));
                btn_uninstall_view.setOnClickListener(new ActivityClickListener(this, 0));
                this.safeColor = this.getResources().getColor(R.color.antivirus_safe_01);
                this.dangerColor = this.getResources().getColor(R.color.antivirus_danger_01);
                // Animates the root's backgroundColor between the two colors. The ArgbEvaluator
                // makes it blend each color channel, not the raw ints.
                this.backgroundAnimator = ObjectAnimator.ofInt(this.rootView, "backgroundColor", new int[]{this.safeColor, this.dangerColor});
                this.backgroundAnimator.setDuration(500);
                this.backgroundAnimator.setEvaluator(new ArgbEvaluator());
                // The screen starts in the safe color until a high score arrives.
                DeviceUtils.setStatusBarColor(this.getWindow(), this.safeColor);
                // The scan starts only on a fresh start. When the activity is recreated with saved
                // state, no second scan is requested.
                if (bundle == null) {
                    this.getPresenter().scanApp(this.packageName);
                }
            }
        }
    }

    /**
     * Asks the user to confirm adding the app to the ignore list. The confirm button goes to a
     * DialogClickListener, and cancel has no listener, so it only closes the dialog.
     */
    public static class AddIgnoreListDialog extends CommonDialogFragment<AntivirusAppsActivity> {

        public static final int DEFAULT_ID = 0;

        @Override
        @NonNull
        public final Dialog onCreateDialog(@Nullable Bundle bundle) {
            CommonDialogFragment.DialogBuilder dialogBuilder = new CommonDialogFragment.DialogBuilder(this.getContext());
            dialogBuilder.setTitle(R.string.text_ask_add_to_ignore_list);
            dialogBuilder.setMessage(R.string.text_msg_confirm_add_app_to_ignore_list);
            dialogBuilder.setPositiveButton(R.string.confirm, new DialogClickListener(this, 0));
            dialogBuilder.setNegativeButton(com.tapjoy.sdk.R.string.cancel, null);
            return dialogBuilder.create();
        }
    }
}
