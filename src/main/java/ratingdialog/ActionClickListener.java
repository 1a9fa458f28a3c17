/*
 * One click listener serving three targets, chosen by type. Type 0 submits a rate-stars dialog,
 * type 2 restores a title bar's previous mode, and any other value finishes a
 * LicenseUpgradeActivity. The target must be of the class its type expects, or the cast in onClick
 * throws ClassCastException.
 */
package ratingdialog;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.license.ui.LicenseUpgradeActivity;

import com.welvelix.common.ui.dialog.BaseRateStarsDialogFragment;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

public final class ActionClickListener implements View.OnClickListener {

    // Selects how the target is treated on click
    public final int type;
    public final Object target;

    public ActionClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }
    @Override
    public void onClick(View view) {
        switch (type) {
            case 0:
                BaseRateStarsDialogFragment dialog = (BaseRateStarsDialogFragment) this.target;
                int defaultRating = BaseRateStarsDialogFragment.DEFAULT_RATING;
                FragmentActivity activity = dialog.getActivity();
                // Clicks are ignored while the dialog is detached or still animating.
                if (activity == null || dialog.animating) {
                    return;
                }
                // Rounding decides the outcome: 0.4 rounds to 0, which restarts the dialog's
                // animation and asks for a rating, while 3.6 rounds to 4, which goes to onRated
                // before the dialog closes.
                int rating = Math.round(dialog.ratingBar.getRating());
                if (rating <= 0) {
                    dialog.startAnimation(0);
                    Toast.makeText(activity, R.string.th_toast_rate_stars_not_rated, Toast.LENGTH_LONG).show();
                } else {
                    dialog.onRated(rating);
                    dialog.dismissSafely(activity);
                }
                return;

            case 2:
                TitleBar titleBar = (TitleBar) this.target;
                TitleBar.TitleMode previousMode = titleBar.previousMode;
                if (previousMode != null) {
                    titleBar.setTitleMode(previousMode);
                } else {
                    titleBar.setTitleMode(TitleBar.TitleMode.View);
                }
                return;

            default:
                LicenseUpgradeActivity activity2 = (LicenseUpgradeActivity) this.target;
                activity2.finish();
        }
    }
}
