/*
 * Long-press handler on the about screen that gates the developer panel. It reads
 * developer_door_opened from the "main" preferences. If the flag is not set, it shows the password
 * dialog; otherwise it opens the developer screen and closes the about screen.
 */
package app.ui.listener;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.alsato.boost.main.ui.activity.AboutActivity;
import com.alsato.boost.main.ui.activity.developer.DeveloperActivity;

public final class DeveloperDoorLongClickListener implements View.OnLongClickListener {
    public final AboutActivity activity;

    public DeveloperDoorLongClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        AboutActivity activity = this.activity;
        Context context = activity.getApplicationContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("main", 0);
        // A null preferences object counts as closed, so the password dialog is shown.
        boolean isOpened = sharedPreferences != null ? sharedPreferences.getBoolean("developer_door_opened", false) : false;
        if (!isOpened) {
            AboutActivity.OpenDoorDialogFragment dialogFragment = new AboutActivity.OpenDoorDialogFragment();
            dialogFragment.show(activity.getSupportFragmentManager(), "developerPanelConfirmDialog");
        } else {
            Intent intent = new Intent(activity, DeveloperActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }

        // Returning true marks the long press as consumed, so no ordinary click is delivered after
        // it.
        return true;
    }
}
