package app.telsara.listener;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.alsato.boost.telsara.ui.activity.TelsaRaMainActivity;

import alsato.antivirus.boost.applock.R;
import app.menu.StringPair;
import app.norvodex.TelsaRaAdapter;

/**
 * Clean-all animation, run after the stored notifications were deleted: the rows still listed
 * are taken off the top one at a time (the adapter skips one more cursor row each step), and when
 * none is left the success view pops in.
 */
public final class RemoveJunkItemRunnable implements Runnable {
    /**
     * The whole list takes about this long to disappear, however many rows it had.
     */
    private static final int TOTAL_REMOVE_DURATION = 1000;
    private static final int MIN_STEP_DELAY = 20;

    public final TelsaRaMainActivity activity;

    public RemoveJunkItemRunnable(TelsaRaMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        TelsaRaAdapter adapter = activity.junkAdapter;
        // Only cursor rows are taken off; the header row, if still shown, stays at position 0.
        if (adapter.cursor != null && adapter.offset < adapter.cursor.getCount()) {
            activity.itemCount--;
            adapter.offset++;
            // The first cursor row sits at position 1 while the header is shown, else at 0.
            adapter.notifyItemRemoved(adapter.showHeader ? 1 : 0);
            // The steps share TOTAL_REMOVE_DURATION: 50 rows give 20 ms steps, 10 rows give 100
            // ms. 200 rows would give 5 ms, raised to 20 ms, so long lists take longer than a
            // second. Math.max(1, …) keeps a zero count from dividing by zero.
            int stepDelay = Math.max(MIN_STEP_DELAY, TOTAL_REMOVE_DURATION / Math.max(1, activity.previousItemCount));
            // Posts itself again until no cursor row is left.
            activity.mainHandler.postDelayed(this, stepDelay);
            return;
        }

        // Every row is gone: show how many were cleaned, then the result page follows.
        activity.scrollState = 0;
        // offset counts the rows taken off, so it is the cleaned count; a null cursor comes
        // straight here.
        String message = activity.getString(R.string.text_notifications_cleaned, adapter.offset);
        activity.presenterHelper = new StringPair(activity.getString(R.string.title_notification_clean), message);
        activity.successTextView.setText(message);
        activity.successLayout.setVisibility(View.VISIBLE);
        activity.successImageView.setVisibility(View.VISIBLE);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(activity.successImageView, View.SCALE_X, 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(activity.successImageView, View.SCALE_Y, 0f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(500);
        animatorSet.addListener(new MainActivityAnimationListener(activity));
        animatorSet.start();
    }
}
