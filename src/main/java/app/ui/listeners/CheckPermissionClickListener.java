/*
 * Click handler that logs a permission-check event with the package name, opens the permissions
 * screen and closes the actions sheet.
 */
package app.ui.listeners;

import android.view.View;

import com.alsato.boost.appmanager.ui.activity.AppManagerActivity;
import com.alsato.boost.permissionmanager.ui.activity.AppPermissionsActivity;

import java.util.HashMap;

import analytics.Analytics;

public final class CheckPermissionClickListener implements View.OnClickListener {
    public final AppManagerActivity.AppActionsDialog sheet;
    public final AppManagerActivity activity;
    public final String sourcePackage;
    public final String packageName;

    public CheckPermissionClickListener(AppManagerActivity.AppActionsDialog appActionsDialog, AppManagerActivity appManagerActivity, String string, String string2) {
        this.sheet = appActionsDialog;
        this.activity = appManagerActivity;
        this.sourcePackage = string;
        this.packageName = string2;
    }

    @Override
    public final void onClick(View view) {
        AppManagerActivity appManagerActivity = this.activity;
        Analytics analytics = Analytics.getInstance();
        HashMap<String, String> map = new HashMap<>();
        // The event records packageName only; sourcePackage is not logged.
        map.put("package_name", packageName);
        analytics.logEvent("CLK_AM_CheckPermission", map);
        // sourcePackage goes first and packageName second; swapping them changes what the screen
        // receives.
        AppPermissionsActivity.launch(appManagerActivity, this.sourcePackage, packageName);
        this.sheet.dismiss();
    }
}
