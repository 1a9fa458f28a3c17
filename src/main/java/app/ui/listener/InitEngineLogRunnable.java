/*
 * Runnable for two steps of the engine start screen. Mode 0 appends a device row showing brand and
 * model. Any other mode appends the init engine row and animates progress. It then finishes at
 * once if ads are ready, or starts the retrying ad wait.
 */
package app.ui.listener;

import android.os.Build;

import com.adtiny.core.AdManager;
import com.alsato.boost.main.ui.activity.InitEngineActivity;

import app.notification.NotificationAction;
import alsato.antivirus.boost.applock.R;

public final class InitEngineLogRunnable implements Runnable {
    public final InitEngineActivity activity;
    public final int mode;

    public InitEngineLogRunnable(InitEngineActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                InitEngineActivity activity = this.activity;
                activity.items.add(new NotificationAction(activity.getString(R.string.device), Build.BRAND + " " + Build.MODEL));
                activity.adapter.notifyDataSetChanged();
                // The list holds at least one row after the add, so the last index is never
                // negative.
                activity.recyclerView.smoothScrollToPosition(activity.adapter.getItemCount() - 1);
                break;
            default:
                InitEngineActivity activity2 = this.activity;
                NotificationAction item = new NotificationAction(activity2.getString(R.string.text_init_engine));
                activity2.items.add(item);
                activity2.adapter.notifyDataSetChanged();
                activity2.recyclerView.smoothScrollToPosition(activity2.adapter.getItemCount() - 1);
                activity2.animateProgress(70, 8200L, 95);
                // The same item is passed on, so the row just added is the one that startFinishing
                // receives.
                if (AdManager.getInstance().isReady()) {
                    activity2.startFinishing(item);
                } else {
                    // 40 retries at 200 ms give ads about 8.2 s before the screen finishes
                    // regardless.
                    activity2.postDelayed(new InitEngineAdWaitRunnable(activity2, item, 200L, 40), 200L);
                }
        }
    }
}
