// Stand-in for com.google.android.play.core.install.InstallStateUpdatedListener (Play in-app
// updates): told about the progress of a flexible update.
package com.google.android.play.core.install;

/**
 * Registered with AppUpdateManager.registerListener.
 */
public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
