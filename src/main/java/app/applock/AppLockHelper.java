/*
 * Sends the user into the app-lock flow and keeps one shared helper that pairs the application
 * context with the AppLockManager. openLockScreen reads the "app_lock" preferences in order. If
 * "inited" is not set, it opens InitAppLockActivity. If the stored hash for the selected lock type
 * exists, it starts the lock activity. Otherwise it falls through to AppLockMainActivity.
 */
package app.applock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alsato.boost.applock.ui.activity.AppLockMainActivity;
import com.alsato.boost.applock.ui.activity.InitAppLockActivity;

import applock.AppLockManager;

import app.core2.ThLogger;

public final class AppLockHelper {

    static {
        ThLogger.forClass(AppLockHelper.class);
    }

    /**
     * The helper stores only the application context itself, so this static field does not hold
     * the Activity passed to getInstance.
     */
    @SuppressLint("StaticFieldLeak")
    public static AppLockHelper instance;
    public final Context appContext;
    public final AppLockManager lockManager;

    public AppLockHelper(Context context) {
        this.appContext = context.getApplicationContext();
        this.lockManager = AppLockManager.getInstance(context);
    }

    /**
     * Double-checked lazy creation: only the first caller's Context builds the helper, and
     * contexts passed later are ignored.
     */
    public static AppLockHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AppLockHelper.class) {
                if (instance == null) {
                    instance = new AppLockHelper(context);
                }
            }
        }
        return instance;
    }

    public static void openLockScreen(Activity activity) {
        SharedPreferences initPreferences = activity.getSharedPreferences("app_lock", 0);
        // Missing preferences count as not set up.
        boolean hasSetup = initPreferences != null && initPreferences.getBoolean("inited", false);
        if (!hasSetup) {
            activity.startActivity(new Intent(activity, InitAppLockActivity.class));
            return;
        }

        SharedPreferences typePreferences = activity.getSharedPreferences("app_lock", 0);
        // With no stored value the type defaults to 1, which checks the pattern hash.
        int usedLockType = typePreferences == null ? 1 : typePreferences.getInt("lock_type", 1);
        if (usedLockType == 1) {
            SharedPreferences patternPreferences = activity.getSharedPreferences("app_lock", 0);
            String patternCodeHash = patternPreferences == null ? null
                    : patternPreferences.getString("pattern_code_hash", null);
            // An absent or empty hash means the chosen lock was never configured, so control moves
            // on. For example, type 2 with no pin_code_hash ends at AppLockMainActivity.
            if (!TextUtils.isEmpty(patternCodeHash)) {
                AppLockManager.startLockActivity(activity, 1, null, false, true, false);
                return;
            }
        }

        if (usedLockType == 2) {
            SharedPreferences pinPreferences = activity.getSharedPreferences("app_lock", 0);
            String pinCodeHash = pinPreferences == null ? null
                    : pinPreferences.getString("pin_code_hash", null);
            if (!TextUtils.isEmpty(pinCodeHash)) {
                AppLockManager.startLockActivity(activity, 1, null, false, true, false);
                return;
            }
        }

        // Reached when the lock type is neither 1 nor 2, or when its hash is missing.
        Intent goToLockManageScreen = new Intent(activity, AppLockMainActivity.class);
        activity.startActivity(goToLockManageScreen);
    }
}
