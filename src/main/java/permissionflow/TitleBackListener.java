package permissionflow;

import android.app.Activity;
import android.view.View;

/**
 * Back arrow of the permission request title bar: leaves the screen like the back key.
 */
public final class TitleBackListener implements View.OnClickListener {
    public final Activity activity;

    public TitleBackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // finish() ends the screen directly, without running any back-key handling.
        activity.finish();
    }
}
