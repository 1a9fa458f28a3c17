package action;

import android.app.Activity;

/**
 * A deferred step run against an activity (MenuClickListener's fallback branch hands it the
 * activity it got as data).
 */
public interface ActivityAction {
    /**
     * Gets its activity only when run, not when the action is built.
     */
    void perform(Activity activity);
}
