/*
 * Lazily creates one ServerConfig per process with double-checked locking on the volatile
 * instance. It keeps only the application context, and host stays null until it is set.
 */
package lib.toolkit.cloud.config;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * The cloud server the app talks to; MainApplication sets host at start.
 */
public final class ServerConfig {
    @SuppressLint("StaticFieldLeak")
    public static volatile ServerConfig instance;
    public final Context context;
    public String host;

    public ServerConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Once the instance exists, later calls ignore their context argument.
     */
    public static ServerConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (ServerConfig.class) {
                if (instance == null) {
                    instance = new ServerConfig(context);
                }
            }
        }
        return instance;
    }
}
