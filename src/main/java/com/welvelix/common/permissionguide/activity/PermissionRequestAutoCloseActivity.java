/*
 * Sends the user to the system settings screen for one named special permission and polls until
 * that permission is granted. The permission name arrives as an intent extra and selects a
 * supplier from a fixed map built in the constructor; onCreate turns that supplier into a
 * PermissionAutoCloseStrategy. On its first resume the activity opens the strategy's settings and
 * starts a 100 ms polling loop on a main-thread handler; on a later resume it finishes. run checks
 * isGranted and, once it is true, starts this activity again with the same extra. The strategy's
 * granted flag is what separates the first resume from later ones.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.RequiresApi;
import androidx.core.util.Supplier;

import alsato.antivirus.boost.applock.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import permission.ManageAllFilesSupplier;
import permission.OverlayOpsHelper;
import permission.UsageOpsHelper;
import permission.UsageStatsSupplier;

import app.listener.ActivityClickListener;

import presenter.ActivityPresenter;

import junk.scan.ObjectSupplier;
import junkscan.StrategySupplier;

import analytics.Analytics;

import mvp.PresenterActivity;

public class PermissionRequestAutoCloseActivity extends PresenterActivity<ActivityPresenter> implements Runnable {
    public final static int REQUEST_CODE = 0;

    /**
     * Passes the permission name under the extra key that onCreate reads. The name must be one of
     * the map's keys, or onCreate throws.
     */
    public static void startAutoCloseActivity(Activity activity, String permissionName, int requestCode) {
        Intent intent = new Intent(activity, PermissionRequestAutoCloseActivity.class);
        intent.putExtra("aola:permission", permissionName);
        activity.startActivityForResult(intent, requestCode);
    }

    public PermissionAutoCloseStrategy currentStrategy;
    public String permissionName;
    /**
     * Bound to the main looper, so polling runs on the UI thread; onDestroy clears every pending
     * post.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Suppliers rather than strategies are stored, so no strategy is obtained until onCreate calls
     * get().
     */
    public final Map<String, Supplier<PermissionAutoCloseStrategy>> strategies;

    public PermissionRequestAutoCloseActivity() {
        Map<String, Supplier<PermissionAutoCloseStrategy>> map = new HashMap<>();
        map.put("usage_stats", new UsageStatsSupplier(this));
        map.put("float_window", new StrategySupplier(this, 1));

        final int sdkInt = Build.VERSION.SDK_INT;
        // Two keys exist only where their checks are available: "manage_all_file" from API 30 and
        // "enable_notification" from API 24. On older devices those names fail the lookup in
        // onCreate.
        if (sdkInt >= 30) {
            map.put("manage_all_file", new ManageAllFilesSupplier(this));
        }

        if (sdkInt >= Build.VERSION_CODES.N) {
            map.put("enable_notification", new ObjectSupplier(this, 1));
        }

        strategies = Collections.unmodifiableMap(map);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_listen);
        View root = findViewById(R.id.root);
        root.setOnClickListener(new ActivityClickListener(this, 4));
        permissionName = getIntent().getStringExtra("aola:permission");
        // A missing extra, or a name absent from the map (for example "enable_notification" on API
        // 23), gives null here and throws a RuntimeException that names it.
        Supplier<PermissionAutoCloseStrategy> strategy = strategies.get(permissionName);
        if (strategy == null) {
            throw new RuntimeException(String.format("permission[%s] is not support", permissionName));
        } else {
            this.currentStrategy = strategy.get();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Drops any queued polling run so it cannot fire after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // openSettings sets granted at its start, so true means this instance already opened
        // settings. The resume that follows returning from settings therefore finishes instead of
        // opening them again.
        if (currentStrategy.granted) {
            finish();
        } else {
            try {
                // Polling starts only if openSettings returns normally. If it throws, the failure
                // is logged with the permission name and the activity finishes without polling.
                currentStrategy.openSettings();
                handler.postDelayed(this, 100L);
            } catch (Exception e) {
                HashMap<String, String> params = new HashMap<>();
                params.put("permission", permissionName);
                Analytics.getInstance().logEvent("jump_to_permission_auto_close_failed", params);
                finish();
            }
        }
    }

    @Override
    public final void run() {
        // run reposts itself every 100 ms until the permission is granted; a grant made 1.5 s
        // after settings open, for example, is seen within about 100 ms. Once granted, it
        // relaunches with the same extra key and posts nothing more, which ends the loop.
        if (currentStrategy.isGranted()) {
            Intent launchWithPermissionIntent = new Intent(this, PermissionRequestAutoCloseActivity.class);
            launchWithPermissionIntent.putExtra("aola:permission", permissionName);
            startActivity(launchWithPermissionIntent);
        } else {
            handler.postDelayed(this, 100L);
        }
    }

    public static abstract class PermissionAutoCloseStrategy {
        /**
         * Set to true by openSettings before any check of the real grant state. It records that
         * settings were opened; isGranted reports the actual permission.
         */
        public boolean granted = false;

        public abstract boolean isGranted();

        @CallSuper
        public void openSettings() throws Exception {
            granted = true;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public final class NotificationPermissionStrategy extends PermissionRequestAutoCloseActivity.PermissionAutoCloseStrategy {
        @Override
        public final boolean isGranted() {
            // areNotificationsEnabled needs API 24, which matches the @RequiresApi annotation and
            // the map's version check.
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            return notificationManager.areNotificationsEnabled();
        }

        @Override
        public final void openSettings() throws Exception {
            this.granted = true;
            final int sdkInt = Build.VERSION.SDK_INT;
            Context context = PermissionRequestAutoCloseActivity.this;
            // On API 26 and up, this first tries the per-app notification screen and falls back to
            // app details if that start throws. Older versions go straight to app details. An
            // exception from the fallback reaches the catch in onResume.
            if (sdkInt >= Build.VERSION_CODES.O) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                    context.startActivity(intent);
                } catch (Exception e) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    context.startActivity(intent);
                }
            } else {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public final class ManageAllFilesPermissionStrategy extends PermissionAutoCloseStrategy {

        @Override
        public final boolean isGranted() {
            return Environment.isExternalStorageManager();
        }

        @Override
        public final void openSettings() throws Exception {
            this.granted = true;

            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            PermissionRequestAutoCloseActivity context = PermissionRequestAutoCloseActivity.this;
            Uri uri = Uri.parse("package:" + context.getPackageName());
            intent.setData(uri);
            // The guide activity is launched only if the settings intent started without throwing.
            context.startActivity(intent);
            CommonGuideDialogActivity.launchWithSayWhat(4, context);
        }
    }

    public final class OverlayPermissionStrategy extends PermissionAutoCloseStrategy {
        public final AppOpsManager appOps;

        {
            // Runs whenever this strategy is constructed. Activity.getSystemService needs the
            // activity to be attached to its context, which it is by the time onCreate runs.
            appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        }

        @Override
        public final boolean isGranted() {
            int sdkInt = Build.VERSION.SDK_INT;
            PermissionRequestAutoCloseActivity context = PermissionRequestAutoCloseActivity.this;
            AppOpsManager appOpsManager = this.appOps;
            // A result of 0 is AppOpsManager.MODE_ALLOWED. API 29 and above go through
            // OverlayOpsHelper; older versions pass the op string to checkOpNoThrow.
            return (sdkInt >= 29 ? OverlayOpsHelper.checkOp(appOpsManager, android.os.Process.myUid(), context.getPackageName())
                    : appOpsManager.checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(), context.getPackageName())) == 0;
        }

        @Override
        public final void openSettings() throws Exception {
            this.granted = true;

            PermissionRequestAutoCloseActivity context = PermissionRequestAutoCloseActivity.this;
            Uri uri = Uri.parse("package:" + context.getPackageName());
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", uri);
            context.startActivity(intent);
            CommonGuideDialogActivity.launchWithSayWhat(4, context);
        }
    }

    public final class UsageStatsPermissionStrategy extends PermissionAutoCloseStrategy {
        public final AppOpsManager appOps;

        {
            appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        }

        @Override
        public final boolean isGranted() {
            // Uses the same MODE_ALLOWED (0) comparison as the overlay check, with UsageOpsHelper
            // on API 29 and above.
            final int sdkInt = Build.VERSION.SDK_INT;
            final PermissionRequestAutoCloseActivity context = PermissionRequestAutoCloseActivity.this;
            final AppOpsManager appOpsManager = this.appOps;
            // Below API 29 checkOpNoThrow is used.
            return (sdkInt >= 29 ? UsageOpsHelper.checkOp(appOpsManager, android.os.Process.myUid(), context.getPackageName())
                    : appOpsManager.checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), context.getPackageName())) == 0;
        }

        @Override
        public final void openSettings() throws Exception {
            final PermissionRequestAutoCloseActivity context = PermissionRequestAutoCloseActivity.this;
            this.granted = true;

            // First tries the usage access screen with this package's URI. If that start throws,
            // it retries with the plain action, and a failure there propagates to onResume; the
            // guide launch below runs only after one of the two starts succeeds.
            try {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                Uri uri = Uri.parse("package:" + context.getPackageName());
                intent.setData(uri);
                context.startActivity(intent);
            } catch (Exception e) {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                context.startActivity(intent);
            }

            CommonGuideDialogActivity.launchWithSayWhat(4, context);
        }
    }
}
