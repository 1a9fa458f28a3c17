/*
 * Opens the system app-details settings screen for one package, then dismisses the actions sheet.
 */
package app.ui.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alsato.boost.appmanager.ui.activity.AppManagerActivity;

public final class OpenAppSettingsClickListener implements View.OnClickListener {
    public final AppManagerActivity.AppActionsDialog sheet;
    public final AppManagerActivity activity;
    public final String packageName;

    public OpenAppSettingsClickListener(AppManagerActivity.AppActionsDialog appActionsDialog, AppManagerActivity appManagerActivity, String string) {
        this.sheet = appActionsDialog;
        this.activity = appManagerActivity;
        this.packageName = string;
    }

    @Override
    public final void onClick(View view) {
        AppManagerActivity appManagerActivity = this.activity;
        // Uri.fromParts builds a "package:" URI holding the package name, which the app-details
        // settings action expects as its data.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", this.packageName, null));
        intent.addCategory("android.intent.category.DEFAULT");
        appManagerActivity.startActivity(intent);
        // The sheet is dismissed after the settings screen is started.
        this.sheet.dismiss();
    }
}
