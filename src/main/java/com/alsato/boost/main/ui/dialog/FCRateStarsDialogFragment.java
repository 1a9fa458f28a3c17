/*
 * Handles the result of a star-rating dialog. Any rating saves "rate_never_show" in the app
 * preferences. Five stars or more opens the app's market page and fewer starts a feedback email,
 * each logging its own event, and onStart logs that the dialog was shown.
 */
package com.alsato.boost.main.ui.dialog;

import android.app.Activity;
import android.content.SharedPreferences;

import com.tapjoy.sdk.R;
import app.popup.MarketHelper;
import com.welvelix.common.ui.dialog.BaseRateStarsDialogFragment;

import lib.app.boost.common.AppSettings;
import util.AppUtils;
import analytics.Analytics;

public class FCRateStarsDialogFragment extends BaseRateStarsDialogFragment {

    public static FCRateStarsDialogFragment newInstance() {
        return new FCRateStarsDialogFragment();
    }

    @Override
    public String getAppName() {
        return getString(R.string.app_name);
    }

    @Override
    public void onRated(int selectedStarCount) {
        Activity activity = getActivity();

        SharedPreferences.Editor editor = AppSettings.PrefsHelper.getEditor(activity);
        // When no editor is available the flag is not saved, but the rating is still acted on.
        if (editor != null) {
            editor.putBoolean("rate_never_show", true);
            editor.apply();
        }

        // For example, 5 opens the market page while 4 or fewer sends the feedback email.
        if (selectedStarCount >= 5) {
            MarketHelper.openMarket(getActivity(), activity.getPackageName());

            Analytics analyticsManager = Analytics.getInstance();
            analyticsManager.logEvent("click_rate_stars_5", null);
        } else {
            AppUtils.sendFeedbackEmail(getActivity());

            Analytics analyticsManager = Analytics.getInstance();
            analyticsManager.logEvent("click_rate_stars_not_5", null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Analytics analyticsManager = Analytics.getInstance();
        analyticsManager.logEvent("shown_rate_stars", null);
    }
}
