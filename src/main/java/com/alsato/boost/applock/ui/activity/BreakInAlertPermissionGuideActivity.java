package com.alsato.boost.applock.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import alsato.antivirus.boost.applock.R;

import app.lock.listener.BreakInAlertPermissionGrantListener;
import app.lock.listener.BreakInAlertPermissionGuideCloseListener;
import app.lock.settings.AppLockPrefs;
import permission.PermissionRequester;

/**
 * Introduces break-in alerts and asks for the camera permission they need. Once it is granted,
 * alerts are switched on and the alert list opens.
 */
public class BreakInAlertPermissionGuideActivity extends AppLockBaseActivity {
    public final String[] requiredPermissions = {Manifest.permission.CAMERA};
    public PermissionRequester permissionGuideHelper;

    /**
     * Records that the guide has been shown, turns alerts on and replaces the guide with the list.
     */
    public static void navigateToAlertList(BreakInAlertPermissionGuideActivity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("app_lock", MODE_PRIVATE);
        // When prefs is null the shown flag is not written, but alerts are still switched on and
        // the list still opens.
        SharedPreferences.Editor editor = prefs == null ? null : prefs.edit();
        if (editor != null) {
            editor.putBoolean("has_shown_break_in_alert_permission_guide", true);
            editor.apply();
        }
        AppLockPrefs.getInstance(activity).setBreakInAlertEnabled(true);
        activity.startActivity(new Intent(activity, BreakInAlertListActivity.class));
        // Finishing after starting the list keeps the guide off the back stack, so Back from the
        // list does not return here.
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_break_in_alert_permission_guide);

        permissionGuideHelper = new PermissionRequester(this, R.string.title_break_in_alerts);
        // Paired with unregisterReceiver2 in onDestroy, on the same helper this screen creates.
        permissionGuideHelper.registerReceiver2();

        // The close and grant buttons hand this activity to their listeners, which act on it from
        // there.
        findViewById(R.id.iv_close).setOnClickListener(new BreakInAlertPermissionGuideCloseListener(this));
        findViewById(R.id.btn_grant).setOnClickListener(new BreakInAlertPermissionGrantListener(this));
    }

    @Override
    public void onDestroy() {
        permissionGuideHelper.unregisterReceiver2();
        super.onDestroy();
    }
}
