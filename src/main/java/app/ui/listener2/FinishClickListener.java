/*
 * Click handler that closes the ignore-list activity it was built with whenever the attached view
 * is tapped.
 */
package app.ui.listener2;

import android.view.View;

import com.alsato.boost.antivirus.ui.activity.AntivirusIgnoreListMainActivity;

public final class FinishClickListener implements View.OnClickListener {
    public final AntivirusIgnoreListMainActivity activity;

    public FinishClickListener(AntivirusIgnoreListMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // finish() ends the activity and removes it from the back stack.
        this.activity.finish();
    }
}
