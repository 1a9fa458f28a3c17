/*
 * Runnable that passes the result of b.a(context) to the listener's a method. Any exception from
 * either call is caught and its stack trace printed, so it never escapes run.
 */
package initializer2;

import android.content.Context;

import com.ironsource.sdk.service.b;
import com.ironsource.sdk.service.d_2;

public final class InitRunnable implements Runnable {

    public final d_2 listener;
    public final Context context;

    public InitRunnable(Context context, d_2 listener) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            listener.a(b.a(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
