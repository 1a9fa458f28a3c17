/*
 * Click handler for the app actions sheet. For backups it checks storage access in the way each
 * Android level needs and, once access is there, hands the path to the presenter. The sheet closes
 * after either action.
 */
package app.ui.listeners;

import android.os.Build;
import android.os.Environment;
import android.view.View;

import com.adtiny.core.AdManager;
import com.applovin.exoplayer2.a.b0_2;
import com.alsato.boost.appmanager.ui.activity.AppManagerActivity;

import permission.PermissionHelper;
import permission.PermissionRequester;

/**
 * Action 0 backs up the app's APK once storage access is confirmed. Any other action uninstalls
 * the app.
 */
public final class AppManagerActionClickListener implements View.OnClickListener {
    public final AppManagerActivity.AppActionsDialog sheet;
    public final AppManagerActivity activity;
    public final String path;
    public final int action;
    public AppManagerActionClickListener(AppManagerActivity.AppActionsDialog appActionsDialog, AppManagerActivity appManagerActivity, String string, int action) {
        this.action = action;
        this.sheet = appActionsDialog;
        this.activity = appManagerActivity;
        this.path = string;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                AppManagerActivity activity = this.activity;
                // Set before any permission check, so it is in place on every backup branch,
                // including those that only request permission.
                activity.pendingAction = new AppManagerActivity.PendingPackageAction(path, null);
                // Android 11 and later checks all-files access; earlier levels check the runtime
                // storage permissions held by the activity.
                if(Build.VERSION.SDK_INT >= 30) {
                    if(Environment.isExternalStorageManager()) {
                        activity.getPresenter().backupApp(path);
                    } else {
                        // No backup is started on this branch; the request uses code 1647, and the
                        // app-open ad skip call follows it.
                        PermissionHelper.requestAllFilesAccess(activity, 1647, true);
                        AdManager.getInstance();
                        AdManager.skipNextAppOpenAd();
                    }
                } else {
                    PermissionRequester permissionRequester = activity.permissionRequester;
                    String[] permission = activity.storagePermissions;
                    if(permissionRequester.hasPermissions(permission)) {
                        activity.getPresenter().backupApp(path);
                    } else {
                        // The backup on this path depends on the b0_2 callback built with 3, the
                        // activity and the path.
                        activity.permissionRequester.startRequest(permission, new b0_2(3, activity, path), false);
                    }
                }
                // Dismissed right after the request starts, without waiting for the permission
                // result.
                this.sheet.dismiss();
                break;

            default:
                AppManagerActivity appManagerActivity = this.activity;
                appManagerActivity.uninstallPackage(path);
                this.sheet.dismiss();
                break;
        }
    }
}
