/*
 * Adds a storage-permission step in front of a result activity's task. requestStoragePermission
 * picks the route by platform level. From Android R it checks all-files access, or sends the user
 * to its system settings and reads the answer in onActivityResult. Below R it asks for the read
 * and write storage runtime permissions through PermissionRequester. Every route ends in
 * onPermissionResult, which calls the subclass's granted or denied hook. A denial always finishes
 * the activity.
 */
package app.base.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.core.AppAdsManager;
import app.core2.ThLogger;
import presenter.ActivityPresenter;
import com.adtiny.core.AdManager;
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

import permission.PermissionRequester;
import permission.PermissionHelper;

public abstract class PermissionCheckActivity<P extends ActivityPresenter> extends BaseResultActivity<P> {

    public PermissionRequester permissionRequester;
    public static final String[] STORAGE_PERMISSIONS = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};

    public long startTime;

    @StringRes
    public abstract int getTitleResId();

    public abstract void onPermissionGranted();

    public abstract void onPermissionDenied();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The requester needs the title resource from the subclass, so getTitleResId must work by
        // the time super.onCreate returns. The receiver registered here is unregistered in
        // onDestroy.
        permissionRequester = new PermissionRequester(this, getTitleResId());
        permissionRequester.registerReceiver2();
    }

    @Override
    public void onDestroy() {
        permissionRequester.unregisterReceiver2();
        permissionRequester = null;
        super.onDestroy();
    }

    public final void requestStoragePermission() {
        // From Android R the storage runtime permissions are not checked; all-files access is used
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (AppAdsManager.hasAllFilesAccess(this)) {
                onPermissionResult(true);
            } else {
                try {
                    // Request code 1433 is the one onActivityResult checks for. The next app-open
                    // ad is skipped so that coming back from settings does not trigger one.
                    PermissionHelper.requestAllFilesAccess(this, 1433, true);
                    AdManager.skipNextAppOpenAd();
                } catch (Exception e) {
                    LOG4.e(null, e);
                    // If the helper throws, the settings screen is opened directly with the same
                    // request code, and a guide dialog is shown on top of it.
                    startActivityForResult(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"), 1433);
                    CommonGuideDialogActivity.launchWithSayWhat(3, this);
                    AdManager.skipNextAppOpenAd();
                }
            }
        } else {
            if (permissionRequester.hasPermissions(STORAGE_PERMISSIONS)) {
                onPermissionResult(true);
            } else {
                permissionRequester.startRequest(STORAGE_PERMISSIONS, granted -> onPermissionResult(granted), false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the all-files request is handled here. Refusing it finishes the activity without
        // calling onPermissionDenied.
        if (requestCode == 1433 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean isExternalStorageManager = Environment.isExternalStorageManager();
            if (isExternalStorageManager) {
                onPermissionResult(true);
            } else {
                LOG4.d("Manager external storage permission not granted");
                finish();
            }
        }
    }

    public final void onPermissionResult(final boolean granted) {
        // A result arriving after finish has begun is ignored, so neither hook runs on a closing
        // activity.
        if (isFinishing()) {
            return;
        }

        if (granted) {
            // Records when the granted path began, on the elapsed-realtime clock, so the timing is
            // unaffected by wall-clock changes.
            startTime = SystemClock.elapsedRealtime();
            onPermissionGranted();
        } else {
            onPermissionDenied();
            finish();
        }
    }

    public static final ThLogger LOG4 = ThLogger.forClass(PermissionCheckActivity.class);
}
