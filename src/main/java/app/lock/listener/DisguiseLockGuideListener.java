/*
 * Opens the disguise lock guide screen from the disguise lock title bar button. It uses an
 * explicit intent from the activity, which is not finished and stays underneath in the back stack.
 */
package app.lock.listener;

import android.content.Intent;

import com.alsato.boost.applock.ui.activity.DisguiseLockActivity;
import com.alsato.boost.applock.ui.activity.DisguiseLockGuideActivity;
import com.welvelix.common.ui.view.TitleBar;

public final class DisguiseLockGuideListener implements TitleBar.ButtonClickListener {
    public final DisguiseLockActivity activity;

    public DisguiseLockGuideListener(DisguiseLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick2() {
        Intent intent = new Intent(this.activity, DisguiseLockGuideActivity.class);
        activity.startActivity(intent);
    }
}
