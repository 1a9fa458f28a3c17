package modules.cleaner.app.battery.ui.activity;

import android.view.View;

import com.alsato.boost.batterysaver.ui.activity.HibernateAppActivity;

/**
 * Back arrow of the hibernate screen: acts like the back key, so during the hibernate animation it
 * jumps to the result instead of leaving.
 */
public final class HibernateAppTitleBackListener implements View.OnClickListener {
    public final HibernateAppActivity activity;

    public HibernateAppTitleBackListener(HibernateAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Goes through onBackPressed rather than finish, so the activity's own back handling,
        // including the animation case, applies.
        activity.onBackPressed();
    }
}
