/*
 * Opens the add-app-lock screen when the protected-apps list's floating add button is tapped. It
 * starts a new activity from the fragment's context.
 */
package applock.ui;

import android.content.Intent;
import android.view.View;

import com.alsato.boost.applock.ui.activity.AddAppLockActivity;

public final class AddAppLockClickListener implements View.OnClickListener {

    public final AppLockAppListFragment fragment;

    public AddAppLockClickListener(AppLockAppListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.startActivity(new Intent(fragment.getContext(), AddAppLockActivity.class));
    }
}
