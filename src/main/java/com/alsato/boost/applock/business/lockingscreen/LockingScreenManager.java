/*
 * Implements LockingScreen by starting AppLockingActivity for a package and by posting EventBus
 * events that the running activity listens for. Those events dismiss the screen or restart
 * fingerprint listening. The disguise flag set here is copied into each launch intent, so a change
 * affects only later launches. isShowing reads the activity's static flag.
 */
package com.alsato.boost.applock.business.lockingscreen;

import android.content.Context;
import android.content.Intent;

import app.core2.ThLogger;

import lockscreen.LockingScreen;

import org.greenrobot.eventbus.EventBus;

public final class LockingScreenManager implements LockingScreen {

    public static final ThLogger LOG = ThLogger.forClass(LockingScreenManager.class);

    public final Context appContext;

    public LockingScreenManager(Context context) {
        // Keeps the application context so the manager never holds an activity alive.
        this.appContext = context.getApplicationContext();
    }

    public boolean disguiseLockMode = false;

    @Override
    public void showLockingScreen(String pkgName) {
        LOG.d("==> showLockingScreen, packageName: " + pkgName);

        Context context = appContext;
        Intent in = new Intent(context, AppLockingActivity.class);
        // Required because startActivity is called on the application context, not on an activity.
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.putExtra("package_name", pkgName);
        in.putExtra("disguise_lock_mode_enabled", disguiseLockMode);
        context.startActivity(in);
    }

    @Override
    public void dismissAll() {
        LOG.d("==> dismissLockingScreen");
        EventBus.getDefault().post(new DismissLockingScreenEvent());
    }

    @Override
    public void setDisguiseMode(boolean isDisguiseMode) {
        this.disguiseLockMode = isDisguiseMode;
    }

    @Override
    public void showFingerprint() {
        EventBus.getDefault().post(new ReInitFingerprintEvent());
    }

    @Override
    public boolean isShowing() {
        return AppLockingActivity.isShowing;
    }

    /**
     * 隐藏 Locking Screen 的事件。
     */
    public static final class DismissLockingScreenEvent {
    }

    /**
     * 重新初始化指纹。
     */
    public static final class ReInitFingerprintEvent {
    }
}
