package lib.toolkit.cloud.config;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Process-wide holder of the cloud module, created by MainApplication at start with the
 * application context.
 */
public final class CloudManager {
    @SuppressLint("StaticFieldLeak")
    public static volatile CloudManager instance;
    public final Context context;

    public CloudManager(Context context) {
        // Only the application context is kept, so the static instance holds no activity.
        this.context = context.getApplicationContext();
    }

    public static CloudManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CloudManager.class) {
                if (instance == null) {
                    // Double-checked locking on the volatile field makes one instance even when
                    // threads race. The first caller's context is used.
                    instance = new CloudManager(context);
                }
            }
        }
        return instance;
    }
}
