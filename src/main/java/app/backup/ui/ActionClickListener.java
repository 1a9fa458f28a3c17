/*
 * Handles delete and open clicks for three list screens. The type code given at construction picks
 * the action, and target and data are cast to the classes that code expects. Type 0 asks for
 * confirmation before deleting a backup, type 1 opens permission details for an app, and any other
 * code opens a screenshot viewer dialog.
 */
package app.backup.ui;

import android.os.Bundle;
import android.view.View;

import com.alsato.boost.appmanager.model.BackupApk;
import com.alsato.boost.appmanager.ui.activity.AppBackupManagerActivity;
import com.alsato.boost.appmanager.ui.activity.AppBackupManagerCallback;
import com.alsato.boost.permissionmanager.ui.activity.AppPermissionsActivity;
import com.alsato.boost.calvovia.model.ScreenshotImage;
import com.alsato.boost.calvovia.ui.activity.ScreenshotMainActivity;

import app.permission3.PermissionItem;
import app.permissionmanager.adapter.PermissionLabelAdapter;
import app.calvovia.ui.ScreenshotPagerDialog;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Selects the switch branch in onClick. If this code does not match the runtime classes of
     * target and data, the cast throws a ClassCastException.
     */
    public final int type;
    public final Object data, target;

    public ActionClickListener(int type, Object target, Object data) {
        this.type = type;
        this.target = target;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case 0:
                BackupApkAdapter backupApkAdapter;
                BackupApk backupApk;
                BackupApkAdapter.BackupApkListener listener;

                backupApkAdapter = ((BackupApkAdapter) target);
                backupApk = (BackupApk) data;
                listener = backupApkAdapter.listener;
                // With no listener the click does nothing. When a listener is set, it must also be
                // an AppBackupManagerCallback, whose activity hosts the confirm dialog.
                if (listener != null) {
                    AppBackupManagerCallback appBackupManagerActivity = (AppBackupManagerCallback) listener;
                    AppBackupManagerActivity.DeleteBackupApkDialog.newInstance(backupApk).showWithTag(appBackupManagerActivity.activity, "delete_confirm_dialog");
                }
                break;
            case 1:
                PermissionLabelAdapter adapter = (PermissionLabelAdapter) target;
                PermissionItem item = (PermissionItem) data;

                // Start permission details activity.
                String pkgName = item.packageName;
                AppPermissionsActivity.launch(adapter.context, item.appName, pkgName);
                break;
            // Every code other than 0 and 1 lands here, so target must be an image view holder and
            // data the tapped screenshot.
            default:
                ScreenshotMainActivity.GroupAdapter.ImageViewHolder imageViewHolder = (ScreenshotMainActivity.GroupAdapter.ImageViewHolder) target;
                ScreenshotImage screenshotImage = (ScreenshotImage) data;
                ScreenshotPagerDialog svf = new ScreenshotPagerDialog();
                Bundle arguments = new Bundle();
                // The tapped screenshot is handed to the dialog as a serializable fragment
                // argument under this key.
                arguments.putSerializable("svf:current_item", screenshotImage);
                svf.setArguments(arguments);
                svf.showWithTag(imageViewHolder.adapter.activity, "ScreenshotViewFragment");
                break;
        }
    }
}
