// Stand-in for com.google.android.play.core.appupdate.AppUpdateManager (Play in-app updates):
// the store never has a newer version, so no update flow starts.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.install.InstallStateUpdatedListener;

/**
 * getAppUpdateInfo completes at once with "no update" (version code 0).
 */
public class AppUpdateManager {
    AppUpdateManager() {
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return Tasks.forResult(new AppUpdateInfo(1, 0));
    }

    /** No download ever runs, so the listener is never called. */
    public void registerListener(InstallStateUpdatedListener listener) {
    }

    /** There is never a downloaded update to install, so the task fails. */
    public Task<Void> completeUpdate() {
        return Tasks.forException(new IllegalStateException("No downloaded update to install."));
    }

    /** Returns false: there is no update to start. */
    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity,
                                            int requestCode) throws IntentSender.SendIntentException {
        return false;
    }
}
