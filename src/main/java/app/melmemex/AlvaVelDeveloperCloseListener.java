/*
 * Finishes the developer screen's activity whenever the view carrying this listener is clicked.
 */
package app.melmemex;

import android.view.View;

import com.alsato.boost.alvavel.ui.activity.AlvaVelDeveloperActivity;

public final class AlvaVelDeveloperCloseListener implements View.OnClickListener {
    private final AlvaVelDeveloperActivity activity;

    public AlvaVelDeveloperCloseListener(AlvaVelDeveloperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
