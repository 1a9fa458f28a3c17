/*
 * Thin wrapper over one named, private SharedPreferences file. Each call looks the file up again
 * through the Context. Writes go through a fresh editor and apply, so memory changes at once and
 * disk asynchronously. Writers return false, or simply return, only when getSharedPreferences
 * yields null. Readers return the caller's default in that case or when the key is absent.
 */
package app.core2;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {
    public final String name;

    public PrefsStore(String name) {
        this.name = name;
    }

    /**
     * Each write opens its own editor, so several puts become separate apply calls, not one batch.
     */
    public final boolean putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = openEditor(context);
        if (editor == null) {
            return false;
        }
        editor.putBoolean(key, value);
        editor.apply();
        return true;
    }

    /**
     * Argument order varies across this class: here the value precedes the key, putLong and
     * getLong put the number first, and getInt takes context, default, key.
     */
    public final boolean putInt(Context context, int value, String key) {
        SharedPreferences.Editor editor = openEditor(context);
        if (editor == null) {
            return false;
        }
        editor.putInt(key, value);
        editor.apply();
        return true;
    }

    public final boolean putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = openEditor(context);
        if (editor == null) {
            return false;
        }
        editor.putString(key, value);
        editor.apply();
        return true;
    }

    public final boolean putLong(long value, Context context, String key) {
        SharedPreferences.Editor editor = openEditor(context);
        if (editor == null) {
            return false;
        }
        editor.putLong(key, value);
        editor.apply();
        return true;
    }

    public final SharedPreferences.Editor openEditor(Context context) {
        // MODE_PRIVATE limits the file to this app.
        SharedPreferences sharedPreferences = context.getSharedPreferences(this.name, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return null;
        }
        return sharedPreferences.edit();
    }

    /**
     * Unlike the other writers, this takes an Application and reports no result.
     */
    public final void putFloat(Application application, String key, float value) {
        SharedPreferences.Editor editor = openEditor(application);
        if (editor == null) {
            return;
        }
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * The default comes first here; with no value stored under key, def is returned unchanged.
     */
    public final long getLong(long def, Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(this.name, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return def;
        }
        return sharedPreferences.getLong(key, def);
    }

    public final int getInt(Context context, int def, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(this.name, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return def;
        }
        return sharedPreferences.getInt(key, def);
    }

    public final String getString(Context context, String key, String def) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(this.name, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return def;
        }
        return sharedPreferences.getString(key, def);
    }

    public final boolean getBoolean(Context context, String key, boolean isDef) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(this.name, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return isDef;
        }
        return sharedPreferences.getBoolean(key, isDef);
    }

    public final float getFloat(Context context, String key, float isDef) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(this.name, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return isDef;
        }
        return sharedPreferences.getFloat(key, isDef);
    }

    /**
     * Commits a fresh editor that carries no edits of its own, synchronously on the calling
     * thread, and discards commit's boolean result.
     */
    public final void commit(Context context) {
        SharedPreferences.Editor editor = openEditor(context);
        if (editor == null) {
            return;
        }
        editor.commit();
    }
}
