/*
 * Click listener for VirusPatternUpdateActivity that closes the activity in every mode.
 */
package app.ui.listener2;

import android.view.View;

import com.alsato.boost.antivirus.ui.activity.VirusPatternUpdateActivity;

public final class VirusUpdateClickListener implements View.OnClickListener {
    public final int mode;
    public final VirusPatternUpdateActivity activity;

    public VirusUpdateClickListener(VirusPatternUpdateActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Mode picks a branch, but both branches call finish, so the result is the same for any
        // mode value.
        switch (mode) {
            case 0:
                activity.finish();
                break;
            default:
                activity.finish();
                break;
        }
    }
}
