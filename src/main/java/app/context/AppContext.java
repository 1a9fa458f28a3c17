/*
 * Process-wide holder of the application context and the ClipboardMonitor instance, created once
 * on first request and reused afterwards.
 */
package app.context;

import android.annotation.SuppressLint;
import android.content.Context;

import app.clipboard.ClipboardMonitor;

public final class AppContext {
    @SuppressLint({"StaticFieldLeak"})
    public static AppContext instance;
    public final Context appContext;
    public final ClipboardMonitor settings;

    public AppContext(Context context) {
        // Stores the application context, not the given one, so the static instance keeps no
        // Activity alive.
        this.appContext = context.getApplicationContext();
        this.settings = ClipboardMonitor.getInstance(context);
    }

    /**
     * Only the first call builds the instance, and contexts passed on later calls are ignored. The
     * lock is taken only while instance is still null.
     */
    public static AppContext getInstance(Context context) {
        if (instance == null) {
            synchronized (AppContext.class) {
                if (instance == null) {
                    instance = new AppContext(context);
                }
            }
        }
        return instance;
    }
}
