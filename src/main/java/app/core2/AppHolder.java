/*
 * Process-wide static holders for the Application and a main-thread Handler, filled in by
 * BaseApplication.onCreate.
 */
package app.core2;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Handler;

public final class AppHolder {
    @SuppressLint("StaticFieldLeak")
    public static Application application;
    public static Handler mainHandler;
}
