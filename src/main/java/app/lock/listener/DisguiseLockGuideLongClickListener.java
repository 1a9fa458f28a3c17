/*
 * Long-press handler that completes the disguise lock guide. When the activity's flag asks for it,
 * it opens the disguise lock screen and shows a toast that disguise lock is enabled, unless the
 * "app_lock" preferences already mark the break-in permission guide as shown. In every case it
 * records the guide as shown in the same preferences and finishes the guide.
 */
package app.lock.listener;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.alsato.boost.applock.ui.activity.DisguiseLockActivity;
import com.alsato.boost.applock.ui.activity.DisguiseLockGuideActivity;

import alsato.antivirus.boost.applock.R;

public final class DisguiseLockGuideLongClickListener implements View.OnLongClickListener {
    private final DisguiseLockGuideActivity activity;

    public DisguiseLockGuideLongClickListener(DisguiseLockGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        DisguiseLockGuideActivity guideActivity = this.activity;

        if (guideActivity.shouldOpenDisguiseLockAfterDone) {
            guideActivity.startActivity(new Intent(guideActivity, DisguiseLockActivity.class));

            SharedPreferences guidePreferences = guideActivity.getSharedPreferences("app_lock", 0);
            // Null preferences count as not shown, so the toast still appears.
            if (guidePreferences == null || !guidePreferences.getBoolean("has_shown_break_in_alert_permission_guide", false)) {
                Toast.makeText(guideActivity,
                        guideActivity.getString(R.string.toast_disguise_lock_enabled, guideActivity.getString(R.string.title_disguise)),
                        Toast.LENGTH_SHORT).show();
            }
        }

        SharedPreferences sharedPreferences = guideActivity.getSharedPreferences("app_lock", 0);
        SharedPreferences.Editor editor = null;
        if (sharedPreferences != null) {
            editor = sharedPreferences.edit();
        }

        if (editor != null) {
            editor.putBoolean("shown_disguise_lock_guide", true);
            // apply writes in the background, so the finish below does not wait for the disk.
            editor.apply();
        }

        guideActivity.finish();
        // Returning true consumes the long press, so no ordinary click fires after it.
        return true;
    }
}
