/*
 * Handles the result of a star-rating dialog. Any rating first sets rate_never_show in the "main"
 * preferences. Five or more stars then opens the app's market page, and fewer stars opens a
 * feedback email. Each path sends its own analytics event.
 */
package app.rate;

import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.inmobi.ads.R;

import com.welvelix.common.ui.dialog.BaseRateStarsDialogFragment;

import analytics.Analytics;

import app.popup.MarketHelper;

import util.AppUtils;

public class RateDialogFragment extends BaseRateStarsDialogFragment {

    @Override
    public final String getAppName() {
        return this.getString(R.string.app_name);
    }

    /**
     * 停止询问
     */
    @Override
    public void onRated(int stars) {
        FragmentActivity activity = this.getActivity();
        // Mode 0 is the private mode, so the preferences file belongs only to this app.
        SharedPreferences sp = activity.getSharedPreferences("main", 0);
        SharedPreferences.Editor editor;
        if (sp == null) {
            editor = null;
        } else {
            editor = sp.edit();
        }
        if (editor != null) {
            editor.putBoolean("rate_never_show", true);
            editor.apply();
        }

        // Only 5 or more counts as a top rating, so 4 stars goes to the feedback email.
        if (stars >= 5) {
            MarketHelper.openMarket(activity, activity.getPackageName());
            Analytics.getInstance().sendEvent("click_rate_stars_5", null);
        } else {
            AppUtils.sendFeedbackEmail(getActivity());
            Analytics.getInstance().sendEvent("click_rate_stars_not_5", null);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible, so one dialog shown again is
        // counted again.
        Analytics.getInstance().sendEvent("shown_rate_stars", null);
    }
}
