/*
 * Base Application that applies the app locale to the base context and after configuration
 * changes, and records itself and a main Handler in AppHolder. It gives non-default processes
 * their own WebView data directory, registers the activity lifecycle tracker and forces light
 * mode. Subclasses supply the locale by overriding getLocale.
 */
package app.core2;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;

import app.util2.LocaleUtils;

import java.util.List;
import java.util.Locale;

public class BaseApplication extends Application {
    public final ActivityLifecycleTracker.ActivityEventListener lifecycleListener = new ActivityLifecycleTracker.ActivityEventListener() {};

    /**
     * Hook for subclasses; the default null leaves LocaleUtils.appLocale unchanged.
     */
    public Locale getLocale(Context context) {
        return null;
    }

    @Override
    public void attachBaseContext(Context base) {
        Locale locale = getLocale(base);
        // appLocale is updated before wrapContext is called on the base context; a null locale
        // keeps whatever value appLocale already held.
        if (locale != null) {
            LocaleUtils.appLocale = locale;
        }

        base = LocaleUtils.wrapContext(base);

        super.attachBaseContext(base);
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reapplies the app locale each time the configuration changes, for example on rotation or
        // a system language change.
        LocaleUtils.applyLocale(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AppHolder.application = this;
        // A no-argument Handler binds to the calling thread's Looper, and onCreate runs on the
        // main thread, so this handler posts to the UI thread.
        AppHolder.mainHandler = new Handler();

        LocaleUtils.applyLocale(this);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String pname;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    pname = Application.getProcessName();
                } else {
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> processes;
                    if (am != null && (processes = am.getRunningAppProcesses()) != null && processes.size() > 0) {
                        String processName = null;
                        for (ActivityManager.RunningAppProcessInfo process : processes) {
                            if (process.pid == android.os.Process.myPid()) {
                                processName = process.processName;
                                break;
                            }
                        }
                        pname = processName;
                    } else {
                        pname = null;
                    }
                }

                String pkname = getPackageName();
                // Since Android P, processes may not share one WebView data directory, so any
                // process whose name differs from the package name, such as a ':remote' service,
                // gets its process name as a suffix.
                if (pname != null && !pkname.equals(pname)) {
                    WebView.setDataDirectorySuffix(pname);
                }
            }
        } catch (Throwable th) {
            // Any failure here is reported and swallowed, so application startup goes on.
            CrashReporter.getInstance().reportException(th);
        }

        ActivityLifecycleTracker tracker = new ActivityLifecycleTracker();
        // The listener is set before registration, so it is in place before the first callback
        // arrives.
        tracker.listener = lifecycleListener;

        registerActivityLifecycleCallbacks(tracker);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }
}
