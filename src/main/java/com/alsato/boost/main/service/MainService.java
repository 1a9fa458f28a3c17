package com.alsato.boost.main.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.core2.ThLogger;

/**
 * Background service that MainApplication starts on Android 7.0 and lower when neither the
 * notification toolbar nor notification access keeps the process alive. It does no work of its
 * own; being a started, sticky service lets the system restart the process, and with it the
 * monitors MainApplication runs, after it was killed.
 */
public class MainService extends Service {
    public static final ThLogger LOG = new ThLogger("MainService");

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LOG.logDebugText("==> onStartCommand");
        // START_STICKY has the system recreate the service after the process is killed, possibly
        // with a null intent; the intent is not used.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only needs to be started.
        return null;
    }
}
