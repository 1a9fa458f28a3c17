package applock.ui.screen;

import android.content.Context;
import android.provider.Settings;

import com.alsato.boost.applock.business.lockingscreen.LockingScreenManager2;

import lockscreen.LockingScreen;

/**
 * Puts the lock over a package on the main thread. The floating window is used when the app may
 * draw over other apps; otherwise the locking activity is started. The chosen screen becomes the
 * manager's current one, which the monitor asks whether it is showing and dismisses.
 */
public final class ShowLockingScreenTask implements Runnable {
    public final LockingScreenManager2 manager;
    public final String packageName;
    public final boolean disguiseMode;

    public ShowLockingScreenTask(LockingScreenManager2 manager, String packageName, boolean disguiseMode) {
        this.manager = manager;
        this.packageName = packageName;
        this.disguiseMode = disguiseMode;
    }

    @Override
    public final void run() {
        Context context = manager.appContext;
        // Checked on each run because the user can revoke the overlay permission between two
        // locks.
        LockingScreen screen = Settings.canDrawOverlays(context)
                ? manager.floatWindowLockingScreen : manager.appLockingScreen;
        // Set before showing, so the monitor checks and dismisses this screen rather than the
        // previous one.
        manager.lockingScreen = screen;
        // Disguise mode is set before the show call, so the screen appears in that mode from the
        // start.
        screen.setDisguiseMode(disguiseMode);
        screen.showLockingScreen(packageName);
    }
}
