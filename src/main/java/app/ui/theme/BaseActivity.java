/*
 * Base activity that removes the title bar and sets the orientation during creation: tablets get
 * an unspecified orientation, so the system decides, and other devices are locked to portrait. On
 * Android 8.0, the IllegalStateException thrown when setting the orientation is logged and
 * swallowed; on every other version it is rethrown. A ThemeDelegate is created for each activity
 * instance.
 */
package app.ui.theme;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import alsato.antivirus.boost.applock.R;

import themecore.ThemeConfig;
import themestore.ThemeStore;

import uicommon.CommonActivity;

public abstract class BaseActivity extends CommonActivity {
    public final ThemeDelegate themeDelegate = new ThemeDelegate();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before any content is set, which is why this
        // comes before super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        try {
            ThemeConfig themeConfig = ThemeStore.config;
            // The is_tablet boolean resource chooses the branch, so its value depends on the
            // resource qualifiers that match the device.
            if (getResources().getBoolean(R.bool.is_tablet)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (IllegalStateException e) {
            // Android 8.0 refuses to set the orientation of an activity with a transparent background
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                // Rethrowing outside 8.0 means the exception is swallowed on that one version
                // only.
                throw e;
            }
            Log.w("ThemeActivityDelegate",
                    "Just try catch that for Android 8.0, the activity with transparent background cannot set orientation.");
            Log.w("ThemeActivityDelegate", e);
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
    }
    @Override
    public void onResume() {
        super.onResume();
        
    }
    @Override
    public void onPause() {
        super.onPause();
        
    }
    /**
     * This only forwards to the superclass, and final stops subclasses from changing how themes
     * are applied.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public final void setTheme(int resId) {
        super.setTheme(resId);
    }
}
