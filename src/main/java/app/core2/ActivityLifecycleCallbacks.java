/*
 * Implements all seven Application.ActivityLifecycleCallbacks methods with empty bodies and holds
 * no state, so a subclass adds only the events it needs.
 */
package app.core2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Application.ActivityLifecycleCallbacks that does nothing by default; subclasses override only
 * the events they follow.
 */
public abstract class ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * savedInstanceState is null when the activity starts fresh and holds the saved state when it
     * is recreated.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    /**
     * outState is the bundle the activity is saving into; an override may add its own entries
     * here.
     */
    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
