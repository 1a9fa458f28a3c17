/*
 * Share button handler for a backup APK. It logs a click event, then shares the file through a
 * chooser if it exists, or shows a toast if it does not. The dialog is dismissed in both cases.
 */
package app.ui.listeners;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.alsato.boost.appmanager.ui.activity.AppBackupManagerActivity;

import alsato.antivirus.boost.applock.R;

import java.io.File;
import java.util.HashMap;

import analytics.Analytics;
import app.util2.DeviceUtils;

public final class AppBackupShareClickListener implements View.OnClickListener {
    public final AppBackupManagerActivity.BackupApkInfoDialog dialog;
    public final AppBackupManagerActivity activity;
    public final String filePath;
    public AppBackupShareClickListener(AppBackupManagerActivity.BackupApkInfoDialog dialog, AppBackupManagerActivity activity, String string) {
        this.dialog = dialog;
        this.activity = activity;
        this.filePath = string;
    }

    @Override
    public final void onClick(View view) {
        // The event is logged before the existence check, so clicks on missing files are counted
        // too.
        Analytics.getInstance().logEvent("CLK_AM_BackupManager_Share_APK", new HashMap());
        AppBackupManagerActivity appBackupManagerActivity = this.activity;
        File outputFile = new File(this.filePath);
        if(!outputFile.exists()) {
            Toast.makeText(appBackupManagerActivity, R.string.hint_backup_file_not_exist, 0).show();
        } else {
            Intent intent = new Intent("android.intent.action.SEND");
            // The URI helper gets true on API 26 and above and false below it, so the kind of URI
            // depends on the platform level.
            if(Build.VERSION.SDK_INT >= 26) {
                intent.putExtra("android.intent.extra.STREAM", DeviceUtils.getFileUri(appBackupManagerActivity, outputFile, true));
            } else {
                intent.putExtra("android.intent.extra.STREAM", DeviceUtils.getFileUri(appBackupManagerActivity, outputFile, false));
            }

            // The wildcard MIME type leaves every share target open in the chooser.
            intent.setType("*/*");
            intent.addFlags(268435456);
            intent.addFlags(1);
            appBackupManagerActivity.startActivity(Intent.createChooser(intent, appBackupManagerActivity.getString(R.string.title_backup_share_apk)));
        }

        // Runs on both the missing-file and share paths.
        this.dialog.dismiss();
    }
}
