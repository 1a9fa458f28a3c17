/*
 * Drives Google Play in-app updates. AppUpdateSuccessListener calls requestUpdate, which creates
 * the AppUpdateManager from the current activity on first use, registers installStateListener for
 * flexible updates, and starts Play's update flow. The listener logs download progress and, when
 * the install status reports the download as finished, opens UpdateByGpFlexibleDialogActivity
 * through activityHolder. Callers must set activityRef before requestUpdate runs, and may set
 * activityHolder. The constructor activates remote config only when it is ready, then reads the
 * update config entry.
 */
package com.welvelix.common.appupdate;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import androidx.annotation.NonNull;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

import app.config.ConfigObject;
import app.config.PrefsManager;
import app.config.PrefsValue;
import app.core2.ThLogger;
import model.ConfigKey;

import java.lang.ref.WeakReference;

public final class UpdateByGpController {

    public static final ThLogger logger = new ThLogger("UpdateByGPController");

    /**
     * Volatile, so a value written by one thread is visible to all others.
     */
    public static volatile UpdateByGpController instance;
    /**
     * Created on the first requestUpdate that has a live activity, then reused; it stays bound to
     * that first activity.
     */
    public AppUpdateManager appUpdateManager;

    /**
     * Held weakly so the controller does not keep a closed activity alive; every user checks it
     * for null and isFinishing.
     */
    public WeakReference<Activity> activityRef;
    /**
     * When set, it must be a FragmentActivityHolder, because the install listener casts it to that
     * type to reach the activity.
     */
    public ActivityHolder activityHolder;

    public interface ActivityHolder {

    }

    public final InstallStateUpdatedListener installStateListener = new InstallStateUpdatedListener() {

        @Override
        public void onStateUpdate(@NonNull InstallState state) {
            // A missing or finishing activity is only logged here; the state update is still
            // processed below.
            if (activityRef != null) {
                Activity activity = activityRef.get();
                if (activity == null || activity.isFinishing()) {
                    logger.logError("onStateUpdate fail: activity is null or isFinishing", null);
                }
            }

            logger.logDebugText("InstallStateUpdated state = " + state);
            final int installStatus = state.installStatus();
            // Status 2 means downloading; progress is logged as raw byte counts.
            if (installStatus == 2) {
                final long bytesDownloaded = state.bytesDownloaded();
                final long totalBytesToDownload = state.totalBytesToDownload();

                logger.logDebugText("bytesDownloaded = " + bytesDownloaded
                        + ", totalBytesToDownload = " + totalBytesToDownload);
            }

            // Status 11 means the download has finished; with no activityHolder set, no dialog is
            // shown.
            if (installStatus == 11) {
                // Update downloaded: show the flexible update dialog.
                if (activityHolder != null) {
                    ((FragmentActivityHolder)activityHolder).activity.startActivity(
                            new Intent(((FragmentActivityHolder)activityHolder).activity,UpdateByGpFlexibleDialogActivity.class));

                }
            }
        }
    };

    public UpdateByGpController() {
        // Refresh remote config if it is ready
        PrefsValue remoteConfig = PrefsManager.getController();
        // Applies fetched remote values only when the config controller is ready; otherwise it
        // logs and skips activation.
        if (!remoteConfig.ready) {
            PrefsValue.logger.logError("Not ready. Skip refreshFromServer", null);
        } else {
            remoteConfig.parser.activate();
        }

        if (!PrefsManager.getController().ready) {
            logger.logError("AppRemoteConfigController is not ready, return.", null);
            return;
        }

        // If the update entry is missing, the constructor logs and stops here.
        ConfigObject updateData = PrefsManager.getController().getConfigObject(new ConfigKey(""), null);
        if (updateData == null) {
            logger.logError("RemoteConfig updateData is null, return.", null);
            return;
        }
        updateData.getBoolean("enabled", false);
        updateData.getBoolean("foreground", false);
    }

    void requestUpdate(AppUpdateInfo appUpdateInfo, boolean isImmediate) {
        logger.logDebugText("requestUpdate from internal");
        // Requires activityRef to be non-null, since it is read without a check.
        Activity activity = activityRef.get();
        logger.logDebugText("requestUpdate");
        this.activityRef = new WeakReference<Activity>(activity);
        if (activity != null && !activity.isFinishing()) {
            if (appUpdateManager == null) {
                appUpdateManager = AppUpdateManagerFactory.create(activity);
            }
            try {
                // Only the flexible flow reports download progress to installStateListener; the
                // immediate flow runs inside Play's own full-screen screen.
                if (!isImmediate) {
                    //for flexible update
                    appUpdateManager.registerListener(installStateListener);
                }

                // Update type 1 is immediate and 0 is flexible; request codes 1000 and 1001 tell
                // the two results apart in onActivityResult.
                appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        isImmediate ? 1 : 0,
                        activity,
                        isImmediate ? 1000 : 1001);
            } catch (IntentSender.SendIntentException e) {
                // A failure to send the intent is only logged; the flow is not retried.
                logger.logError(null, e);
            }
        } else {
            logger.logError("requestUpdate fail: activity is null or isFinishing", null);
        }
    }
}
