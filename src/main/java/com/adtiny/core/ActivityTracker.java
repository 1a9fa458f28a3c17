package com.adtiny.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.tasks.ActivityHolder;

/**
 * Follows the app's activities for the ad layer: counts started activities to know whether the
 * app is in the foreground, keeps the resumed activity in ActivityHolder for the networks' loads,
 * and tells its callback each time the app comes back to the foreground.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public final Callback callback;
    public int startedCount = 0;

    public ActivityTracker(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Counts started activities; the next activity starts before the last one stops, so moving
        // between screens never brings the count to 0.
        startedCount++;
        if (startedCount == 1) {
            AdsAppStateController.foreground = true;
            callback.notifyListeners(activity);
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // The resumed activity is the one the networks' loads use.
        ActivityHolder.getInstance().activity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Keeps the count from going negative when a stop arrives without a counted start.
        if (startedCount > 0) {
            startedCount--;
        }
        // Only when no activity is started is the app in the background.
        if (startedCount == 0) {
            AdsAppStateController.foreground = false;
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        ActivityHolder holder = ActivityHolder.getInstance();
        // Cleared only when it is the destroyed one, so a newer resumed activity is kept and a
        // destroyed one is not held.
        if (holder.activity == activity) {
            holder.activity = null;
        }
    }

    /**
     * Told when the app comes to the foreground, with the activity that brought it there.
     */
    public interface Callback {
        void notifyListeners(Activity activity);
    }
}
