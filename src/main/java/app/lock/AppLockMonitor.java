/*
 * Decides, for each new foreground TaskInfo passed to onTopPackageChanged, whether to ignore it,
 * dismiss a lock left on the previous package, or show the locking screen. It registers itself as
 * the listener of the shared AppUsageMonitor, which it creates on first use, and it reads its
 * package sets from AppLockStore. A lock is shown for locked packages after a one-second gap, with
 * the re-lock state and LockDelayController deciding the rest. UI work is posted to the main
 * handler. lockingScreen must hold a LockingScreenManager2 before any lock decision or hint, since
 * both cast it.
 */
package app.lock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import app.core2.AppHolder;
import app.core2.ThLogger;
import task.TaskInfo;
import app.usage3.AppUsageMonitor;
import util.CollectionUtils;

import applock.ui.helper.ShowLockToastRunnable;
import applock.ui.helper.ToastConfig;
import applock.ui.screen.ShowLockingScreenTask;

import com.alsato.boost.applock.business.lockingscreen.LockingScreenManager2;

import lockscreen.LockingScreen;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public final class AppLockMonitor implements AppUsageMonitor.AppChangeListener {

    /**
     * The lint suppression covers a Context reachable from a static field; the constructor stores
     * only the application context.
     */
    @SuppressLint("StaticFieldLeak")
    public static AppLockMonitor instance;
    public static final ThLogger LOG = ThLogger.forClass(AppLockMonitor.class);
    /**
     * Only the values 1 and 3 let updateMonitorState act on the scheduler; any other value leaves
     * the scheduler as it is.
     */
    public int monitorState;
    public boolean delayLockEnabled;
    public boolean reLockEnabled;
    /**
     * When true, monitoring is needed even with no locked packages, and packages in
     * trustedInstallers are locked as well.
     */
    public boolean disguiseLockMode;
    public final AppUsageMonitor monitor;
    /**
     * Set when a locked-package check declines to lock and cleared when a locking screen is
     * posted. While it is set and the top package is unchanged, the lock check is skipped.
     */
    public volatile boolean lockRequested;
    /**
     * Base time, in elapsedRealtime milliseconds, for the one-second gap before a lock; it starts
     * at 0.
     */
    public long lastCheckTimeMillis;
    public final Context appContext;
    public final AppLockStore appLockStore;
    public final LockDelayController delayLockController;
    /**
     * Package recorded at the previous accepted change; the new top package is compared with it to
     * detect a switch.
     */
    public volatile String latestActivePackageName;
    /**
     * One-shot pass: if it equals the next top package, that change goes through without a lock
     * and the value is reset to empty.
     */
    public volatile String unlockedPackageName;
    public LockingScreenHost lockingScreen;

    public AppLockMonitor(Context context) {
        lastCheckTimeMillis = 0;
        delayLockEnabled = false;
        reLockEnabled = false;
        disguiseLockMode = false;
        lockRequested = false;
        unlockedPackageName = "";
        monitorState = 0;
        appContext = context.getApplicationContext();
        // Builds the shared usage monitor once, checking again under the class lock so that two
        // threads racing here do not both create one.
        if (AppUsageMonitor.instance == null) {
            synchronized (AppUsageMonitor.class) {
                if (AppUsageMonitor.instance == null) {
                    AppUsageMonitor.instance = new AppUsageMonitor(context);
                }
            }
        }
        AppUsageMonitor usageMonitor = AppUsageMonitor.instance;
        monitor = usageMonitor;
        // Assigning the listener replaces any listener set before.
        usageMonitor.listener = this;
        appLockStore = AppLockStore.getInstance();
        delayLockController = new LockDelayController();
        // Shows the re-lock hints through the helper of the locking screen
        delayLockController.lockMonitor = new LockDelayController.Callback() {
            @Override
            public void showReLockingHints() {
                LOG.logDebugText("showReLockingHints");
                // Casts lockingScreen, so it must be a LockingScreenManager2 by the time a hint
                // fires; the toast is posted to the main thread.
                ToastConfig toastConfig = ((LockingScreenManager2) lockingScreen).lockHelper;
                AppHolder.mainHandler.post(new ShowLockToastRunnable(toastConfig));
            }
        };
    }

    /**
     * True when at least one package is locked or disguise mode is on.
     */
    public final boolean needsMonitoring() {
        return !CollectionUtils.isEmpty(appLockStore.lockedPackages) || disguiseLockMode;
    }

    /**
     * Brings the scheduler in line with the lock data: in states 1 and 3 it starts when
     * needsMonitoring is true and stops when it is false.
     */
    public final void updateMonitorState() {
        if (3 == monitorState || 1 == monitorState) {
            if (needsMonitoring()) {
                LOG.logDebugText("onDataChanged, has something to lock, start monitor");
                monitor.startScheduler();
            } else {
                LOG.logDebugText("onDataChanged, has nothing to lock, stop monitor");
                monitor.stopScheduler();
            }
        }
    }

    public interface LockingScreenHost {

    }

    public static final class DelayLockConfig {
        public boolean reLockHintsEnabled = false;
        public boolean lockDelayEnabled = false;
    }

    /**
     * Replaces the locked set in place rather than swapping the object, so every holder of that
     * set sees the new contents, and a null list leaves it empty. If lock delay is on and attempts
     * are already tracked, each locked package then gets a fresh PackageState, which resets its
     * count to 0. Last, the scheduler is started or stopped to match.
     */
    public final void setLockedPackages(ArrayList list) {
        CopyOnWriteArraySet<String> lockedPackages = appLockStore.lockedPackages;
        lockedPackages.clear();
        if (list != null) {
            lockedPackages.addAll(list);
        }
        LockDelayController dlc = delayLockController;
        if (dlc.config.lockDelayEnabled) {
            ConcurrentHashMap<String, LockDelayController.PackageState> concurrentHashMap = dlc.packageAttempts;
            if (!CollectionUtils.isMapEmpty(concurrentHashMap)) {
                CopyOnWriteArraySet<String> whiteLockedPackages = dlc.whitelist.lockedPackages;
                if (!CollectionUtils.isEmpty(whiteLockedPackages)) {
                    for (String pkg : whiteLockedPackages) {
                        // dlc.new is needed because PackageState is an inner class of
                        // LockDelayController.
                        concurrentHashMap.put(pkg, dlc.new PackageState());
                    }
                }
            }
        }
        updateMonitorState();
    }

    /**
     * The screen appears only when the posted task runs on the main thread, but lockRequested is
     * cleared at once.
     */
    public final void showLockingScreen(String packageName, boolean disguiseLockModeEnabled) {
        LockingScreenManager2 manager = (LockingScreenManager2) lockingScreen;
        LockingScreenManager2.LOG.logDebugText("==> showLockingScreen, packageName: " + packageName
                + ", isDisguiseLockModeEnabled: " + disguiseLockModeEnabled);
        AppHolder.mainHandler.post(new ShowLockingScreenTask(manager, packageName, disguiseLockModeEnabled));
        lockRequested = false;
    }

    public final boolean onTopPackageChanged(TaskInfo topAppInfo) {
        boolean showScreen = false;
        // An empty top package returns false before any state changes.
        if (TextUtils.isEmpty(topAppInfo.topPackageName)) {
            return false;
        }
        final String topPackageName = topAppInfo.topPackageName;
        String componentPackageName = topAppInfo.basePackageName;
        LOG.logDebugText("topPackageName: " + topPackageName);
        LOG.logDebugText("latestActivePackage: " + latestActivePackageName);

        // Packages and screens that never trigger the locking screen
        boolean ignored;
        // When the task's base package is settings, its top package is something else, and
        // settings itself is locked, the change is ignored.
        if (componentPackageName != null && componentPackageName.equals("com.android.settings")
                && !topPackageName.equals("com.android.settings")
                && !CollectionUtils.isEmpty(appLockStore.lockedPackages)
                && appLockStore.lockedPackages.contains("com.android.settings")) {
            ignored = true;
        } else if ((componentPackageName == null
                || !componentPackageName.equalsIgnoreCase(appContext.getPackageName()))
                && !appLockStore.systemPackages.contains(topPackageName)) {
            String className = topAppInfo.className;
            ignored = "alsato.antivirus.boost.applock".equals(topPackageName)
                    && appLockStore.lockingActivityNames.contains(className);
        } else {
            ignored = true;
        }
        // Ignored changes return true without updating latestActivePackageName, so the next real
        // package is still compared with the one before.
        if (ignored) {
            return true;
        }

        // Switching to a new package while no lock is pending dismisses any locking screen left
        // for the previous one; the dismiss runs on the main thread and clears the manager's
        // reference.
        if (!topPackageName.equals(latestActivePackageName) && !lockRequested
                && latestActivePackageName != null) {
            LOG.logDebugText("dismissLockingScreen");
            AppHolder.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    LOG.logDebugText("ui do dismissLockingScreen");
                    LockingScreenManager2 manager = (LockingScreenManager2) lockingScreen;
                    LockingScreenManager2.LOG.logDebugText("==> dismissLockingScreen, lockedPackageName: "
                            + latestActivePackageName + ", newPackageName: " + topPackageName);
                    LockingScreen lockingView = manager.lockingScreen;
                    if (lockingView != null) {
                        if (lockingView.isShowing()) {
                            manager.lockingScreen.dismissAll();
                        }
                        manager.lockingScreen = null;
                    }
                }
            });
        }

        // While a locking screen is showing, the change is not evaluated and false is returned.
        LockingScreen lockingView = ((LockingScreenManager2) lockingScreen).lockingScreen;
        if (lockingView != null && lockingView.isShowing()) {
            LOG.logDebugText("isLockingScreenShowing");
            return false;
        }

        // Returns true with the package recorded as latest, so the following change is compared
        // with it.
        if (!TextUtils.isEmpty(unlockedPackageName) && unlockedPackageName.equals(topPackageName)) {
            unlockedPackageName = "";
            latestActivePackageName = topPackageName;
            return true;
        }

        // The lock check runs when the package changed or no lock is pending; coming back to the
        // same package while a request is pending skips it.
        if (!topPackageName.equals(latestActivePackageName) || !lockRequested) {
            unlockedPackageName = "";
            long l1 = SystemClock.elapsedRealtime();
            CopyOnWriteArraySet<String> lockedPackages = appLockStore.lockedPackages;
            boolean shouldLock;
            if ((!CollectionUtils.isEmpty(lockedPackages) && lockedPackages.contains(topPackageName))
                    || (disguiseLockMode && appLockStore.trustedInstallers.contains(topPackageName))) {
                // Lock only after more than a second, or when the clock went back
                long l2 = lastCheckTimeMillis;
                // Example: with lastCheckTimeMillis at 4000, a check at 5500 locks because the gap
                // is 1500, while a check at 4800 does not.
                shouldLock = l1 - l2 > 1000L || l1 < l2;
            } else {
                shouldLock = false;
            }
            if (shouldLock) {
                LOG.logDebugText("==> lockAppAndChangePackageUnlockedState");
                boolean disguise;
                // With re-lock on, a package already in unlockedPackages passes true as the second
                // argument of showLockingScreen; otherwise it passes false.
                if (reLockEnabled) {
                    CopyOnWriteArraySet<String> unlockedPackages = appLockStore.unlockedPackages;
                    disguise = !CollectionUtils.isEmpty(unlockedPackages) && unlockedPackages.contains(topPackageName);
                } else {
                    disguise = false;
                }
                // With delay lock on, installer packages from the store always lock. For other
                // packages, a tracked attempt count is raised, and the screen shows only if no
                // attempts are tracked at all (config delay on) or this package is untracked
                // (config delay off). A re-lock hint can fire in either case.
                if (delayLockEnabled) {
                    LockDelayController lockDelayController = delayLockController;
                    if (lockDelayController.whitelist.packageInstallers.contains(topPackageName)) {
                        showScreen = true;
                    } else {
                        ConcurrentHashMap<String, LockDelayController.PackageState> pkgAttempts =
                            lockDelayController.packageAttempts;
                        LockDelayController.PackageState pkgState = pkgAttempts.get(topPackageName);
                        if (pkgState != null) {
                            // Example: an untracked package has no state, so nothing is counted
                            // and no hint can fire; a tracked one going from 0 to 1 gets the hint
                            // once.
                            ++pkgState.attemptCount;
                        }
                        if (lockDelayController.config.lockDelayEnabled) {
                            showScreen = CollectionUtils.isMapEmpty(pkgAttempts);
                            lockDelayController.maybeShowReLockHints(pkgState);
                        } else {
                            if (CollectionUtils.isMapEmpty(pkgAttempts) || !pkgAttempts.containsKey(topPackageName)) {
                                showScreen = true;
                            }
                            lockDelayController.maybeShowReLockHints(pkgState);
                        }
                    }
                    if (showScreen) {
                        showLockingScreen(topPackageName, disguise);
                    } else {
                        LOG.logDebugText("DelayLockController do not show locking screen, topPackageName: "
                                .concat(topPackageName));
                    }
                } else {
                    showLockingScreen(topPackageName, disguise);
                }
            } else {
                // Declining to lock marks a request as pending, so a repeat check for the same
                // package waits until the package changes.
                this.lockRequested = true;
            }
            // The latest package is updated whether or not a lock was shown.
            this.latestActivePackageName = topPackageName;
        }
        return true;
    }

}
