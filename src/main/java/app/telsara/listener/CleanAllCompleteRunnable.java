package app.telsara.listener;

import com.alsato.boost.telsara.ui.activity.TelsaRaMainActivity;

import org.greenrobot.eventbus.EventBus;

import events.JunkCleanAllCompleteEvent;

/**
 * Runs once the cleaned list was reset: the list takes touches again and the listener service is
 * told that every stored notification is gone, so it updates its summary notification.
 */
public final class CleanAllCompleteRunnable implements Runnable {
    public final TelsaRaMainActivity activity;

    public CleanAllCompleteRunnable(TelsaRaMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Touches were blocked during the clean animation; they are allowed again before the event
        // goes out.
        activity.junkRecyclerView.setIsInteractive(true);
        // Sent after the list is interactive again.
        EventBus.getDefault().post(new JunkCleanAllCompleteEvent());
    }
}
