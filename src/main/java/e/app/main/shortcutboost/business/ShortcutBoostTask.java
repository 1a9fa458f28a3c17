package e.app.main.shortcutboost.business;

import android.content.Context;

import com.alsato.boost.phoneboost.business.PhoneBoostController;

import asynctask.BackgroundTask;

/**
 * The one-tap boost: scans for the apps running in the background and closes them all, off the
 * main thread. A cancelled task reports nothing.
 */
public class ShortcutBoostTask extends BackgroundTask<Void, Void, PhoneBoostController.BoostResult> {
    public final Context context;
    /**
     * Not final: it is read only when the task finishes, so it can be set after the task was
     * created.
     */
    public ShortcutBoostListener listener;

    public ShortcutBoostTask(Context context) {
        this.context = context.getApplicationContext();
    }

    public interface ShortcutBoostListener {
        void onBoostComplete(int killedCount, long freedMemory);
    }

    @Override
    public PhoneBoostController.BoostResult runInBackground(Void... params) {
        PhoneBoostController controller = PhoneBoostController.getInstance(context);
        // Scanning and closing both run on the background thread; every app the scan finds is
        // closed.
        return controller.boost(controller.scanRunningApps().apps);
    }

    @Override
    public void onPostRun(PhoneBoostController.BoostResult result) {
        // A cancelled task, or one with no listener, reports nothing.
        if (isCancelled() || listener == null) {
            return;
        }
        listener.onBoostComplete(result.killedApps.size(), result.freedMemory);
    }
}
