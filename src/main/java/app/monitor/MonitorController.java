package app.monitor;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core2.ThLogger;

/**
 * Switches the periodic monitors (memory, CPU, network traffic) with the screen: when the screen
 * turns off every listener is told to stop sampling, and when it turns on again to start anew.
 * MainApplication starts each monitor once and adds its listener here.
 */
public final class MonitorController {
    public static final ThLogger LOG = new ThLogger("MonitorController");
    @SuppressLint("StaticFieldLeak")
    public static volatile MonitorController instance;

    public final Context context;
    /**
     * A copy-on-write list lets listeners be added while the receiver iterates; each broadcast
     * goes to the listeners present when it arrived.
     */
    public final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public MonitorController(Context context) {
        // The instance lives in a static field, so only the application context is kept; an
        // activity context would be held for the life of the process.
        this.context = context.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered once per instance and never unregistered here. Screen on/off broadcasts reach
        // only receivers registered at run time, not ones declared in the manifest.
        this.context.registerReceiver(new ScreenStateReceiver(), filter);
    }

    /**
     * Double-checked creation; only the first caller's context is used.
     */
    public static MonitorController getInstance(Context context) {
        if (instance == null) {
            synchronized (MonitorController.class) {
                if (instance == null) {
                    instance = new MonitorController(context);
                }
            }
        }
        return instance;
    }

    public interface Listener {
        void onMonitorStart();

        void onMonitorStop();
    }

    public final class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is treated like an unknown action: it is ignored, and no listener is
            // called.
            String action = intent == null ? null : intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                LOG.logDebugText("Screen on, start monitors");
                for (Listener listener : listeners) {
                    listener.onMonitorStart();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                LOG.logDebugText("Screen off, stop monitors");
                for (Listener listener : listeners) {
                    listener.onMonitorStop();
                }
            }
        }
    }
}
