/*
 * Holds the package and activity-name sets that AppLockMonitor and LockDelayController consult,
 * created once through getInstance. The locked and unlocked sets are CopyOnWriteArraySets, whose
 * iterators see a snapshot, so another thread can edit them during a loop without a
 * ConcurrentModificationException. The other sets are plain HashSets that the constructor fills.
 */
package app.lock;

import android.text.TextUtils;

import com.alsato.boost.applock.business.lockingscreen.AppLockingActivity;
import com.alsato.boost.applock.business.lockingscreen.FingerprintActivity;

import app.util2.DeviceUtils;

import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Singleton volatile Impl que serve os recursos de dados para a AppLockMonitor e a LockDelayController
 */
public final class AppLockStore {

    public static volatile AppLockStore instance;
    /**
     * Final and edited in place, so every reader holding this set sees the changes.
     */
    public final CopyOnWriteArraySet<String> lockedPackages;
    public final CopyOnWriteArraySet<String> unlockedPackages;
    public HashSet<String> systemPackages;                                          // Pacotes do sistema que nunca sao bloqueados
    public HashSet<String> packageInstallers;
    public HashSet<String> lockingActivityNames;                                    // Telas de bloqueio do proprio app
    public HashSet<String> trustedInstallers;

    public AppLockStore() {
        lockedPackages = new CopyOnWriteArraySet<>();
        unlockedPackages = new CopyOnWriteArraySet<>();
        systemPackages = new HashSet<String>();
        systemPackages.add("android");
        systemPackages.add("com.android.phone");
        systemPackages.add("com.android.incallui");
        // A non-empty value for this system property puts the vendor's system UI package in the
        // never-lock set in place of the stock one.
        if (!TextUtils.isEmpty(DeviceUtils.getSystemProperty("ro.smartisan.version"))) {
            systemPackages.add("com.smartisanos.systemui");
        } else {
            systemPackages.add("com.android.systemui");
        }
        // packageInstallers and trustedInstallers get the same three installer packages, but they
        // are separate sets, so a change to one does not change the other.
        packageInstallers = new HashSet<String>();
        packageInstallers.add("com.android.packageinstaller");
        packageInstallers.add(
            "com.google.android.packageinstaller");
        packageInstallers.add("com.samsung.android.packageinstaller");
        lockingActivityNames = new HashSet<String>();
        // Stored as class names so they can be compared with the className of the top activity.
        lockingActivityNames.add(AppLockingActivity.class.getName());
        lockingActivityNames.add(
            FingerprintActivity.class.getName());
        trustedInstallers = new HashSet<String>();
        trustedInstallers.add("com.android.packageinstaller");
        trustedInstallers.add("com.google.android.packageinstaller");
        trustedInstallers.add("com.samsung.android.packageinstaller");
    }

    public static AppLockStore getInstance() {
        // Double-checked creation: the volatile field lets callers skip the lock once the store
        // exists, and the second check under the class lock keeps two racing threads from building
        // two stores.
        if (instance == null) {
            synchronized (AppLockStore.class) {
                if (instance == null) {
                    instance = new AppLockStore();
                }
            }
        }
        return instance;
    }

}
