/*
 * Background job that calls ScreenshotManager.forceDeleteAll for each work item. It gets the
 * manager from the application context on the first item and passes it a callback built on this
 * service.
 */
package com.alsato.boost.calvovia.service;

import android.content.Intent;

import androidx.annotation.NonNull;

import app.core.BaseJobIntentService;

import bb.AppBackupManagerCallback;

import app.core2.ThLogger;

import app.calvovia.ScreenshotManager;

public class CleanScreenshotRecycleBinJobIntentService extends BaseJobIntentService {

    public static final ThLogger sLog = new ThLogger("CleanScreenshotRecycleBinJobIntentService");

    public ScreenshotManager screenshotManager;

    @Override
    public final void onHandleWork(@NonNull Intent intent) {
        if (screenshotManager == null) {
            screenshotManager = ScreenshotManager.getInstance(getApplicationContext());
        }
        screenshotManager.forceDeleteAll(new AppBackupManagerCallback(this, 0));
    }
}
