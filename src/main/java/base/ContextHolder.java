package base;

import android.content.Context;

/**
 * Base of helpers that keep the application context.
 */
public class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        // Only the application context is kept, so a long-lived subclass never holds on to an
        // activity.
        this.context = context.getApplicationContext();
    }
}
