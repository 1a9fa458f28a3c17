package activities;

import java.util.HashSet;

import uicommon.CommonActivity;

/**
 * The app's live screens (added when created, removed when destroyed).
 */
public final class ActivityRegistry {
    private static final ActivityRegistry instance = new ActivityRegistry();

    /**
     * A screen appears once however often it is added; the set is not synchronized.
     */
    public final HashSet<CommonActivity> activities = new HashSet<>();

    public static ActivityRegistry getInstance() {
        return instance;
    }
}
