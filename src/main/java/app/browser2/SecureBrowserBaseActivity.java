/*
 * Base for browser screens that colors the status bar and the recent-tasks entry from the
 * "is_dark_mode_enabled" flag in the "secure_browser" preferences. The flag is read once, after
 * the base onCreate. The same color, together with the browser title and shortcut icon, forms the
 * task description.
 */
package app.browser2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import app.base.ui.BaseActivity;
import presenter.ActivityPresenter;

import alsato.antivirus.boost.applock.R;

/**
 * A base activity that sets the status bar color and the task description color
 * according to whether the browser dark mode is enabled.
 */
public abstract class SecureBrowserBaseActivity<P extends ActivityPresenter> extends BaseActivity<P> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences("secure_browser", Context.MODE_PRIVATE);
        // A missing key, or null preferences, gives the light browser color.
        boolean isIsDarkModeEnabled = sp != null ? sp.getBoolean("is_dark_mode_enabled", false) : (false);
        int color;
        if (isIsDarkModeEnabled) {
            color = getResources().getColor(R.color.bg_browser_bar_dark);
        } else {
            color = getResources().getColor(R.color.bg_browser);
        }
        getWindow().setStatusBarColor(color);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_shortcut_secure_browser);
        ActivityManager.TaskDescription taskDesc = new ActivityManager.TaskDescription(getString(R.string.title_secure_browser), icon, color);
        setTaskDescription(taskDesc);
        // decodeResource can return null, so the recycle is guarded.
        if (icon != null && !icon.isRecycled()) {
            icon.recycle();
        }
    }
}
