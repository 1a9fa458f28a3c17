/*
 * Forwards activity pause and resume events to Adjust.onPause and Adjust.onResume, so the Adjust
 * SDK follows which activity is in the foreground.
 */
package app.push2;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.core2.ActivityLifecycleCallbacks;

import com.adjust.sdk.Adjust;

public final class AdjustLifecycleCallbacks extends ActivityLifecycleCallbacks {
    @Override
    public final void onActivityPaused(@NonNull Activity activity) {
        Adjust.onPause();
    }

    @Override
    public final void onActivityResumed(@NonNull Activity activity) {
        Adjust.onResume();
    }
}
