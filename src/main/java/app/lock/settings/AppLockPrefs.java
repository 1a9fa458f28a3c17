/*
 * Writes app-lock settings into the private "app_lock" SharedPreferences file. After each write it
 * tells ConfigChangeController which setting changed, passing a distinct code with the application
 * context. Every setter takes the same steps: open the file, get an editor, put one value, apply,
 * then notify. One instance is shared through getInstance, and the setters reach storage only
 * through appContext.
 */
package app.lock.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.alsato.boost.applock.config.ConfigChangeController;

/**
 * AppLock 設定 preferences 管理類別
 * 當設定值寫入成功時，會通知 ConfigChangeController
 */
public final class AppLockPrefs {
    /**
     * Created lazily by getInstance; the public constructor can still make separate instances,
     * which getInstance never returns.
     */
    @SuppressLint("StaticFieldLeak")
    public static AppLockPrefs instance = null;
    /**
     * Holds the application context, so the shared static instance does not keep an Activity or
     * other short-lived context alive.
     */
    public final Context appContext;

    /**
     * Uses double-checked locking: the unlocked check skips synchronization once the instance
     * exists, and the check inside the lock stops two threads from each building one. Only the
     * first caller's context is used.
     */
    public static AppLockPrefs getInstance(Context context) {
        if(instance == null) {
            synchronized (AppLockPrefs.class) {
                if(instance == null) {
                    instance = new AppLockPrefs(context);
                }
            }
        }
        return instance;
    }

    public AppLockPrefs(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public final void setDelayLockEnabled(boolean enabled) {
        Context context = this.appContext;

        SharedPreferences.Editor editor = null;
        SharedPreferences prefs = context.getSharedPreferences("app_lock", Context.MODE_PRIVATE);
        if(prefs != null) {
            editor = prefs.edit();
        }

        // success only records that an editor was obtained. apply returns nothing and writes to
        // disk asynchronously, so the notification says nothing about the disk result.
        boolean success = false;
        if(editor != null) {
            editor.putBoolean("delay_lock_enabled", enabled);
            // apply updates the in-memory preferences at once, so anything notified next already
            // reads the new value from this file.
            editor.apply();
            success = true;
        }

        if(success) {
            // Code 8 marks this setting, and each setter passes its own code (1, 2, 3 and 8 to
            // 13). Changing a code changes what ConfigChangeController is told.
            ConfigChangeController.notifyConfigChanged(8, context);
        }
    }

    public final void setBreakInAlertEnabled(boolean enabled) {
        Context context = this.appContext;

        SharedPreferences.Editor editor = null;
        SharedPreferences prefs = context.getSharedPreferences("app_lock", Context.MODE_PRIVATE);
        if(prefs != null) {
            editor = prefs.edit();
        }

        boolean success = false;
        if(editor != null) {
            editor.putBoolean("break_in_alert_enabled", enabled);
            editor.apply();
            success = true;
        }

        if(success) {
            ConfigChangeController.notifyConfigChanged(12, context);
        }
    }

    public final void setDisguiseEnabled(boolean enabled) {
        Context context = this.appContext;

        SharedPreferences.Editor editor = null;
        SharedPreferences prefs = context.getSharedPreferences("app_lock", Context.MODE_PRIVATE);
        if(prefs != null) {
            editor = prefs.edit();
        }

        boolean success = false;
        if(editor != null) {
            editor.putBoolean("disguise_enabled", enabled);
            editor.apply();
            success = true;
        }

        if(success) {
            ConfigChangeController.notifyConfigChanged(13, context);
        }
    }

    public final void setLockType(int lockType) {
        Context context = this.appContext;

        SharedPreferences.Editor editor = null;
        SharedPreferences prefs = context.getSharedPreferences("app_lock", Context.MODE_PRIVATE);
        if(prefs != null) {
            editor = prefs.edit();
        }

        boolean success = false;
        if(editor != null) {
            // The value is stored as given; no range check on lockType happens here.
            editor.putInt("lock_type", lockType);
            editor.apply();

            success = true;
        }

        if(success) {
            ConfigChangeController.notifyConfigChanged(1, context);
        }
    }

    public final void setPinCodeHash(String pinCodeHash) {
        Context context = this.appContext;

        SharedPreferences.Editor editor = null;
        SharedPreferences prefs = context.getSharedPreferences("app_lock", Context.MODE_PRIVATE);
        if(prefs != null) {
            editor = prefs.edit();
        }

        boolean success = false;
        if(editor != null) {
            // Stores the string exactly as passed; nothing is hashed in this method, so callers
            // must supply the hash.
            editor.putString("pin_code_hash", pinCodeHash);
            editor.apply();
            success = true;
        }

        if(success) {
            ConfigChangeController.notifyConfigChanged(3, context);
        }
    }

    public final void setPatternCodeHash(String patternCodeHash) {
        Context context = this.appContext;
        SharedPreferences.Editor editor = null;
        SharedPreferences prefs = context.getSharedPreferences("app_lock", Context.MODE_PRIVATE);
        if(prefs != null) {
            editor = prefs.edit();
        }

        boolean success = false;
        if(editor != null) {
            editor.putString("pattern_code_hash", patternCodeHash);
            editor.apply();
            success = true;
        }

        if(success) {
            ConfigChangeController.notifyConfigChanged(2, context);
        }
    }

    public final void setHidePatternPathEnabled(boolean enabled) {
        Context context = this.appContext;

        SharedPreferences.Editor editor = null;
        SharedPreferences prefs = context.getSharedPreferences("app_lock", Context.MODE_PRIVATE);
        if(prefs != null) {
            editor = prefs.edit();
        }

        boolean success = false;
        if(editor != null) {
            editor.putBoolean("hide_pattern_path_enabled", enabled);
            editor.apply();
            success = true;
        }

        if(success) {
            ConfigChangeController.notifyConfigChanged(9, context);
        }
    }

    public final void setRandomPasswordKeyboardEnabled(boolean enabled) {
        Context context = this.appContext;

        SharedPreferences.Editor editor = null;
        SharedPreferences prefs = context.getSharedPreferences("app_lock", Context.MODE_PRIVATE);
        if(prefs != null) {
            editor = prefs.edit();
        }

        boolean success = false;
        if(editor != null) {
            editor.putBoolean("random_password_keyboard_enabled", enabled);
            editor.apply();
            success = true;
        }

        if(success) {
            ConfigChangeController.notifyConfigChanged(10, context);
        }
    }

    /**
     * Stores the question and the answer under two keys with two separate apply calls; the
     * notification, code 11, is sent only after both.
     */
    public final void setSecurityQuestion(String question, String encryptedAnswer) {
        Context context = this.appContext;

        SharedPreferences.Editor editor = null;
        SharedPreferences prefs = context.getSharedPreferences("app_lock", Context.MODE_PRIVATE);
        if(prefs != null) {
            editor = prefs.edit();
        }

        boolean success = false;
        if(editor != null) {
            editor.putString("security_question", question);
            editor.apply();
            success = true;
        }

        // The second key gets its own editor and apply, so a reader between the two applies could
        // see the new question with the old answer.
        editor = null;
        prefs = context.getSharedPreferences("app_lock", Context.MODE_PRIVATE);
        if(prefs != null) {
            editor = prefs.edit();
        }

        boolean success2 = false;
        if(editor != null) {
            editor.putString("encrypted_security_answer", encryptedAnswer);
            editor.apply();
            success2 = true;
        }

        // Both flags are true whenever the preferences file could be opened, so code 11 follows in
        // that case.
        if(success) {
            if(success2) {
                ConfigChangeController.notifyConfigChanged(11, context);
            }
        }
    }

}
