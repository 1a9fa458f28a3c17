package common;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a screen of the app from an activity.
 */
public final class StringUtils {

    public static void startActivity(Activity activity, Class<? extends Activity> activityClass) {
        // The target activity has to be declared in the manifest, or startActivity throws
        // ActivityNotFoundException.
        activity.startActivity(new Intent(activity, activityClass));
    }
}
