/*
 * Touch handler for fullscreen web content that toggles the navigation bar. If the bar is showing,
 * the fullscreen helper hides it. Otherwise the navigation and status bars are revealed and a task
 * is scheduled to run 3 seconds later. It returns false, so the touch still reaches the view.
 */
package app.browser2;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import app.tasks.MultiTaskRunnable;

import com.alsato.boost.securebrowser.ui.activity.WebBrowserActivity;

public final class SystemUiToggleListener implements View.OnTouchListener {

    public final WebBrowserActivity.FullScreenChromeClient fullscreenHelper;
    public final WebBrowserActivity activity;

    public SystemUiToggleListener(WebBrowserActivity.FullScreenChromeClient fullscreenHelper, WebBrowserActivity activity) {
        this.fullscreenHelper = fullscreenHelper;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        WebBrowserActivity.FullScreenChromeClient helper = fullscreenHelper;
        Activity hostActivity = (WebBrowserActivity) helper.getActivity2();
        boolean navigationVisible;
        // Navigation counts as visible only when the host activity exists and HIDE_NAVIGATION is
        // clear. A null activity counts as hidden and takes the show branch.
        if (hostActivity != null && (hostActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
            navigationVisible = true;
        } else {
            navigationVisible = false;
        }
        if (navigationVisible) { // Navigation bar is shown
            helper.hideNavigationBar();
        } else {
            Activity currentActivity = (WebBrowserActivity) helper.getActivity2();
            if (currentActivity != null) {
                WebBrowserActivity.LOG.logDebugText("Show navigation bar");
                int flagHideNavigation = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                int flagFullScreen = View.SYSTEM_UI_FLAG_FULLSCREEN;
                // Clears just these two flags and keeps the rest. Example: 0x1006 & ~0x2 & ~0x4
                // leaves 0x1000.
                int flags = currentActivity.getWindow().getDecorView().getSystemUiVisibility() & ~flagHideNavigation & ~flagFullScreen;
                currentActivity.getWindow().getDecorView().setSystemUiVisibility(flags);
            }
            // Scheduled even when the activity is null, on a Handler bound to the current thread's
            // looper.
            new Handler().postDelayed(new MultiTaskRunnable(13, helper, activity), 3000);
        }
        return false;
    }
}
