package app.lock.listener;

import android.view.View;

import com.alsato.boost.applock.ui.activity.SecurityQuestionActivity;

/**
 * Close button on the security question screen; it just finishes it.
 */
public final class SecurityQuestionCloseListener implements View.OnClickListener {
    private final SecurityQuestionActivity activity;

    public SecurityQuestionCloseListener(SecurityQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
