/*
 * Tracks attempt counts for delayed locking in packageAttempts, keyed by package, and fires the
 * re-lock hint callback on a package's first counted attempt. AppLockMonitor fills and reads the
 * map and sets lockMonitor, and the package sets come from the AppLockStore singleton.
 */
package app.lock;

import android.text.TextUtils;

import util.CollectionUtils;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public final class LockDelayController {

    public final ConcurrentHashMap<String, PackageState> packageAttempts = new ConcurrentHashMap<>();
    public AppLockMonitor.DelayLockConfig config = new AppLockMonitor.DelayLockConfig();
    public final AppLockStore whitelist;
    public Callback lockMonitor;

    public LockDelayController() {
        whitelist = AppLockStore.getInstance();
    }

    /**
     * Empty names are ignored. With delay lock on, the given name is not used and every locked
     * package gets a fresh state; otherwise only the given package does. Either way, an existing
     * count is reset to 0.
     */
    public void addPackageToDelay(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (this.config.lockDelayEnabled) {
            CopyOnWriteArraySet<String> copyOnWriteArraySet =
                this.whitelist.lockedPackages;
            if (CollectionUtils.isEmpty(copyOnWriteArraySet)) {
                return;
            }
            Iterator<String> it = copyOnWriteArraySet.iterator();
            while (it.hasNext()) {
                String next = it.next();
                PackageState pkgstate = new PackageState();
                this.packageAttempts.put(next, pkgstate);
            }
            return;
        }
        PackageState pkgState = new PackageState();
        this.packageAttempts.put(packageName, pkgState);
    }

    public void maybeShowReLockHints(PackageState packageState) {
        // Fires only when the count is exactly 1 and hints are on, so after counts 1, 2 and 3 the
        // hint shows once. A null state, which is what an untracked package has, never fires.
        if (packageState != null && packageState.attemptCount == 1 &&
            config.reLockHintsEnabled) {
            Callback callback = this.lockMonitor;
            if (callback != null) {
                callback.showReLockingHints();
            }
        }
    }

    /**
     * Inner class, so instances are made through a controller, as controller.new PackageState().
     */
    public final class PackageState {

        public int attemptCount = 0;
    }

    public interface Callback {

        void showReLockingHints();
    }

}
