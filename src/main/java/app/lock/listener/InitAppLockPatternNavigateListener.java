/*
 * Next button on the first-run app lock screen. It passes the adapter's selected package set to
 * the pattern setup screen through the shared EventTracker under a fixed key, then opens that
 * screen and finishes this one.
 */
package app.lock.listener;

import android.content.Intent;
import android.view.View;

import com.alsato.boost.applock.ui.activity.InitAppLockActivity;
import com.alsato.boost.applock.ui.activity.InitLockPatternActivity;

import java.util.HashSet;

import app.pkginfo.PackageName;
import app.util2.EventTracker;

public final class InitAppLockPatternNavigateListener implements View.OnClickListener {
    private final InitAppLockActivity activity;

    public InitAppLockPatternNavigateListener(InitAppLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View nextButton) {
        InitAppLockActivity activity = this.activity;
        HashSet<PackageName> selectedApps = activity.appsAdapter.selectedItems;
        Intent intent = new Intent(activity, InitLockPatternActivity.class);
        EventTracker eventTracker = EventTracker.getInstance();
        // The set travels through the tracker rather than as an Intent extra, so the receiving
        // screen must read it with this same key.
        eventTracker.put(selectedApps, "init_applock_pattern://selected_apps");

        activity.startActivity(intent);
        // Passing zero for both animations switches screens with no transition.
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }
}
