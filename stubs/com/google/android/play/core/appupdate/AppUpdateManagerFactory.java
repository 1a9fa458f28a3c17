// Stand-in for com.google.android.play.core.appupdate.AppUpdateManagerFactory (Play in-app
// updates).
package com.google.android.play.core.appupdate;

import android.content.Context;

/**
 * Makes the update manager of the app.
 */
public class AppUpdateManagerFactory {

    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }
}
