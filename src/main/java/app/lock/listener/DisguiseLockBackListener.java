/*
 * Closes the disguise lock screen when the bound view is clicked, by finishing the activity given
 * to the constructor.
 */
package app.lock.listener;

import android.view.View;

import com.alsato.boost.applock.ui.activity.DisguiseLockActivity;

public final class DisguiseLockBackListener implements View.OnClickListener {
    public final DisguiseLockActivity activity;

    public DisguiseLockBackListener(DisguiseLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
