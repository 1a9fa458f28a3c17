/*
 * Lazily builds one process-wide wrapper around a shared TrafficMonitor, using double-checked
 * locking on each class. The Context from the first getInstance call builds the wrapper, and later
 * calls ignore their context.
 */
package app.singleton;

import android.annotation.SuppressLint;
import android.content.Context;

import app.traffic.TrafficMonitor;

public final class ManagerSingleton {

    @SuppressLint("StaticFieldLeak")
    public static ManagerSingleton INSTANCE;

    public final TrafficMonitor manager;

    public ManagerSingleton(Context context) {
        // An existing TrafficMonitor.instance is reused, so this wrapper shares one monitor with
        // any other code using that field.
        if (TrafficMonitor.instance == null) {
            synchronized (TrafficMonitor.class) {
                if (TrafficMonitor.instance == null) {
                    TrafficMonitor.instance = new TrafficMonitor(context);
                }
            }
        }
        manager = TrafficMonitor.instance;
    }

    public static ManagerSingleton getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (ManagerSingleton.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ManagerSingleton(context);
                }
            }
        }
        return INSTANCE;
    }
}
