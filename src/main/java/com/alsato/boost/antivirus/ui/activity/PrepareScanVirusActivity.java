/*
 * Gate screen shown before a virus scan. It checks when the antivirus engine was last used,
 * secures storage access, plays a preparing animation and then shows an interstitial ad with a
 * PrepareScanAdListener. onCreate first tests the last recorded threat clean-up against the
 * ScanVirusInEntryInterval config window and, unless always_optimize_enabled is set, forwards
 * straight to AntivirusMainActivity. Otherwise, on Android 11 and later it needs all-files access,
 * requested with code 1433 and settled in onActivityResult; earlier versions check the two storage
 * permissions through PermissionRequester. The granted paths shown here all end in
 * onPermissionChecked(true), and onDestroy releases the requester's receiver and any pending
 * handler callbacks.
 */
package com.alsato.boost.antivirus.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ads.UiCallbackAdapter;
import app.base.ui.BaseActivity;
import app.config.PrefsManager;
import app.core.AppAdsManager;
import app.core2.ThLogger;
import app.ui.listener2.ClickActionListener;
import app.ui.listener2.PrepareScanAdListener;

import presenter.ActivityPresenter;

import com.adtiny.core.AdManager;
import com.alsato.boost.common.ui.view.ScanAnimationView;
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import permission.PermissionRequester;

import permission.PermissionHelper;

public class PrepareScanVirusActivity extends BaseActivity<ActivityPresenter> {
    public static final ThLogger LOG = new ThLogger("PrepareScanVirusActivity");

    /**
     * Used only below Android 11; newer versions rely on all-files access instead.
     */
    public static final String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Holds the delayed ad runnable posted by onPermissionChecked; onDestroy clears it so the
     * runnable cannot fire after the activity is gone.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public PermissionRequester permissionHelper;
    public ScanAnimationView scanAnimationView;
    /**
     * When true, the next onResume forwards to AntivirusEngineReadyActivity and closes this
     * screen; it starts false.
     */
    public boolean isEngineReady = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_prepare_scan_virus);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure titleConfigure = titleBar.getConfigure();
        titleConfigure.setTitleRes(R.string.title_antivirus);
        titleConfigure.setLeftButton(new ClickActionListener(this, 1));
        titleConfigure.refresh();

        ScanAnimationView scanAnimationView = findViewById(R.id.preparing_scan_view);
        this.scanAnimationView = scanAnimationView;
        scanAnimationView.firstImageView.setImageResource(R.drawable.img_vector_preparing_scan_virus_01);
        scanAnimationView.secondImageView.setImageResource(R.drawable.img_vector_preparing_scan_virus_02);

        TextView titleTextView = findViewById(R.id.tv_title);
        titleTextView.setText(com.tapjoy.sdk.R.string.loading);

        permissionHelper = new PermissionRequester(this, R.string.title_antivirus);
        // Registered before the shortcut check below, so onDestroy can always unregister it even
        // when onCreate returns early.
        permissionHelper.registerReceiver2();

        long currentTime = System.currentTimeMillis();
        long lastAvEngineUsingTime = getLastVirusEngineUsingTime();
        // Example: with an interval of 600000 ms and a last use 300000 ms ago, elapsed 300000 is
        // below the interval and the shortcut runs; with the default interval of 0 a past
        // timestamp never qualifies.
        long elapsedTime = currentTime - lastAvEngineUsingTime;
        if (elapsedTime < PrefsManager.getInstance().getLong(0L,
                "ScanVirusInEntryInterval")) {

            // Scanned recently: go straight to the main page unless always-optimize is on
            SharedPreferences sharedPreferences = getSharedPreferences("main", MODE_PRIVATE);
            // A null preferences object counts as always-optimize being off.
            boolean alwaysOptimize = sharedPreferences != null && sharedPreferences.getBoolean("always_optimize_enabled", false);
            if (!alwaysOptimize) {
                Intent intent = new Intent(this, AntivirusMainActivity.class);
                startActivity(intent);
                finish();
                // Returning here keeps the permission flow from starting on an activity that is
                // already finishing.
                return;
            }
        }

        // Android 11+ 需要检查 All Files Access 权限，以获得所有文件的访问权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean hasAllFilesAccess = AppAdsManager.hasAllFilesAccess(this);
            if (hasAllFilesAccess) {
                onPermissionChecked(true);
            } else {
                try {
                    // Suppresses the next app-open ad around the trip to the system settings
                    // screen.
                    PermissionHelper.requestAllFilesAccess(this, 1433, true);
                    AdManager.skipNextAppOpenAd();
                } catch (Exception e) {
                    LOG.logError(null, e);

                    // Fallback opens the system all-files-access settings directly, with the same
                    // request code 1433, so onActivityResult handles both routes the same way.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    startActivityForResult(intent, 1433);
                    CommonGuideDialogActivity.launchWithSayWhat(3, this);
                    AdManager.skipNextAppOpenAd();
                }
            }

        } else {
            boolean hasPermissions = permissionHelper.hasPermissions(storagePermissions);
            if (hasPermissions) {
                onPermissionChecked(true);
            } else {
                // The outcome arrives through the UiCallbackAdapter rather than through
                // onActivityResult.
                permissionHelper.startRequest(storagePermissions,
                        new UiCallbackAdapter(this, 4), false);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 1433) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Checks the actual permission state instead of resultCode; if access is still
                // missing, the screen simply closes. Below Android 11 a 1433 result does nothing.
                if (Environment.isExternalStorageManager()) {
                    onPermissionChecked(true);
                } else {
                    LOG.logDebugText("Manager external storage permission not granted");
                    finish();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public final void onPermissionChecked(boolean permissionGranted) {
        // Guards against a permission callback arriving after the screen has started finishing.
        if (isFinishing()) {
            return;
        }

        if (permissionGranted) {
            scanAnimationView.startScanAnimation();
            // The 8000 ms delay lets the preparing animation play before the ad; onDestroy cancels
            // it if the screen goes away first.
            mainHandler.postDelayed(() -> AdManager.getInstance().showInterstitialAd(this, "I_PreScanVirus", new PrepareScanAdListener(this)), 8 * 1000);
        } else {
            // Failed to get permissions
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        // permissionHelper is assigned in onCreate before any early return, so it is non-null
        // here.
        permissionHelper.unregisterReceiver2();
        permissionHelper = null;

        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private long getLastVirusEngineUsingTime() {
        SharedPreferences antivirusSharePreferences = getSharedPreferences("antivirus", MODE_PRIVATE);
        // Returns 0 when nothing is stored, which makes the elapsed time in onCreate large enough
        // to skip the shortcut.
        return antivirusSharePreferences == null ? 0 : antivirusSharePreferences.getLong("last_clean_threats_time", 0);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // isFinishing stops a second forward when the screen is already closing.
        if (isEngineReady && !isFinishing()) {
            Intent intent = new Intent(this, AntivirusEngineReadyActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
