/*
 * Registers a listener on the whole app's process lifecycle, so it hears when the app as a whole
 * comes to the foreground or goes to the background, and for now only writes debug log lines on
 * those events.
 */
package com.welvelix.common;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.ArrayList;

import app.core2.ThLogger;

/*
 * Controls the app's main state: foreground or background.
 */
public class AppStateController implements DefaultLifecycleObserver {
    public static final ThLogger LOGGER = new ThLogger("AppStateController");

    /**
     * Private, so instances can only be made inside this class; creating one subscribes it to the
     * process lifecycle for the rest of the process.
     */
    private AppStateController() {
        new ArrayList<>();
        new ArrayList<>();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {

        LOGGER.logDebugText("No init. Do nothing.");
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        LOGGER.logDebugText("App goes to background, current Activity: " + "null");
        LOGGER.logDebugText("Not inited. Do nothing.");
    }
}
