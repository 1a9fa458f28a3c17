/*
 * Full-screen alert shown when real-time scanning flags an installed app. It reads a ScanResult
 * from the realtime_scan_result extra and fills in the app's icon, name, package, threat name and
 * summary, with actions to uninstall, add to the ignore list, open more options or close. onCreate
 * and onNewIntent both go through showScanResult, so a newer detection delivered to an open
 * instance redraws the same views. Open and close transitions are turned off so the alert appears
 * and vanishes without animation.
 */
package com.alsato.boost.antivirus.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.antivirus.scanner.ThreatSummaries;
import app.base.ui.BaseActivity;
import app.core2.ThLogger;
import app.ui.listener2.ActivityClickListener;
import app.ui.listener2.ClickActionListener;
import app.util2.DeviceUtils;

import presenter.ActivityPresenter;

import com.alsato.boost.common.avengine.model.ScanResult;

import alsato.antivirus.boost.applock.R;

public class RealtimeVirusDetectedActivity extends BaseActivity<ActivityPresenter> {
    public static final ThLogger LOG = new ThLogger("RealtimeVirusDetectedActivity");

    public ImageView moreImageView;
    /**
     * Holds the result currently on screen; the uninstall handler reads it when clicked, so it
     * uses whichever result was shown last.
     */
    public ScanResult scanResult;

    @Override
    public final void finish() {
        super.finish();
        // Must follow super.finish to replace the closing transition with none.
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the opening transition is suppressed as well.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_realtime_scan_virus_detected);

        Intent intent = getIntent();
        showScanResult(intent);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent would still return the original intent here, so the new one is passed in
        // explicitly.
        showScanResult(intent);
    }

    public final void showScanResult(Intent intent) {
        // A missing intent or a missing extra closes the alert instead of showing empty views.
        if (intent == null) {
            LOG.logDebugText("intent is null");
            finish();
            return;
        }
        scanResult = intent.getParcelableExtra("realtime_scan_result");
        if (scanResult == null) {
            LOG.logDebugText("scan result is null");
            finish();
            return;
        }

        moreImageView = findViewById(R.id.iv_more);

        ImageView closeImageView = findViewById(R.id.iv_close);
        TextView stateTextView = findViewById(R.id.tv_state);
        ImageView iconImageView = findViewById(R.id.iv_icon);
        TextView appNameTextView = findViewById(R.id.tv_app_name);
        TextView scanSummaryTextView = findViewById(R.id.tv_scan_summary);
        Button uninstallButton = findViewById(R.id.btn_uninstall);
        TextView ignoreActionTextView = findViewById(R.id.tv_action);
        TextView packageNameTextView = findViewById(R.id.tv_package_name);

        closeImageView.setOnClickListener(v -> finish());
        moreImageView.setOnClickListener(new ActivityClickListener(this, 1));

        String packageName = scanResult.packageName;
        PackageManager packageManager = getPackageManager();
        Drawable appIcon;
        try {
            // If the package cannot be found, for example because it is already gone, the icon
            // becomes null and the image view is cleared.
            appIcon = packageManager.getPackageInfo(packageName, 0).applicationInfo.loadIcon(packageManager);
        } catch (Exception e) {
            DeviceUtils.logger.logWarning(null, e);
            appIcon = null;
        }
        iconImageView.setImageDrawable(appIcon);

        String threatName = scanResult.virusName;
        // An empty threat name falls back to the generic detected text.
        if (TextUtils.isEmpty(threatName)) {
            stateTextView.setText(R.string.text_virus_detected);
        } else {
            stateTextView.setText(threatName);
        }

        packageNameTextView.setText(scanResult.packageName);
        String appName = DeviceUtils.getAppName(this, scanResult.packageName);
        if (TextUtils.isEmpty(appName)) {
            // Falls back to the package name when no label can be resolved.
            appName = scanResult.packageName;
        }
        appNameTextView.setText(appName);

        // A local summary keyed by the threat name is preferred; the summary carried in the scan
        // result is used only when that is empty.
        String summary = ThreatSummaries.getSummary(this, scanResult.virusName);
        if (TextUtils.isEmpty(summary)) {
            summary = scanResult.summary;
        }
        scanSummaryTextView.setText(summary);

        ignoreActionTextView.setText(R.string.text_add_to_ignore_list);
        ignoreActionTextView.setOnClickListener(new ClickActionListener(this, 2));

        uninstallButton.setText(R.string.uninstall);
        uninstallButton.setOnClickListener(v -> {
            // ACTION_DELETE with a package: URI opens the system uninstall prompt, and the alert
            // closes right away whether or not the user confirms.
            startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + scanResult.packageName)));
            finish();
        });
    }
}
