/*
 * Decides whether the device counts as unlocked by combining the system keyguard state with
 * DeviceUtils.isLocked(false), and holds a lazily created shared instance.
 */
package app.keyguard;

import android.app.KeyguardManager;
import android.content.Context;

import app.core2.ThLogger;
import app.util2.DeviceUtils;

public final class ScreenUnlockHelper {
    public static final ThLogger log = ThLogger.forClass(ScreenUnlockHelper.class);
    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built object.
     */
    public static volatile ScreenUnlockHelper instance;

    public static boolean isScreenUnlocked(Context context) {
        final KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing KeyguardManager counts as unlocked here, but the result is still false
        // whenever DeviceUtils reports a lock.
        boolean screenUnlocked = keyguardManager == null || !keyguardManager.isKeyguardLocked();
        boolean unlocked = screenUnlocked && !DeviceUtils.isLocked(false);

        return unlocked;
    }

    public static ScreenUnlockHelper getInstance() {
        if (instance == null) {
            synchronized (ScreenUnlockHelper.class) {
                if (instance == null) {
                    instance = new ScreenUnlockHelper();
                }
            }
        }
        return instance;
    }
}
