/*
 * Gives the base foreground service a fixed notification id and, as its target, the monitor
 * service's static instance, which stays null until that service's onCreate has run.
 */
package com.alsato.boost.applock.service;

import app.core.BaseForegroundService;

import android.app.Service;

/**
 * AppLockMonitorService 的前台辅助服务。
 */
public class AppLockMonitorHelperService extends BaseForegroundService {

    @Override
    public final int getNotificationId() {
        return 180731;
    }

    @Override
    public final Service getTargetService() {
        return AppLockMonitorService.sInstance;
    }
}
