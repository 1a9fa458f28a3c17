package app.tasks;

import android.app.Activity;

/**
 * Holds the activity the ad networks load with (they need an Activity, not the application). The
 * ad layer's activity tracker sets it to the resumed activity and clears it when that activity is
 * destroyed.
 */
public final class ActivityHolder {
    public static final ActivityHolder instance = new ActivityHolder();

    /**
     * Volatile so readers on other threads see the latest value. It is null after the activity is
     * destroyed, until another one resumes.
     */
    public volatile Activity activity;

    public static ActivityHolder getInstance() {
        return instance;
    }
}
