/*
 * Shows a non-cancelable star-rating dialog and finishes the host activity when the dialog is
 * dismissed. onRated does not handle the rating at once. It posts the base RateDialogFragment
 * handling to a Handler, and that posted call is dropped if the fragment has no activity by the
 * time it runs.
 */
package com.alsato.boost.common.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;

import androidx.annotation.NonNull;

import app.ui.theme.GuideBaseActivity;
import app.rate.RateDialogFragment;

/**
 * 弹窗提示评分
 */
public class RateStartsActivity extends GuideBaseActivity {
    @Override
    public final void showGuideDialog() {
        try {
            RatStarsDialogFragment fragment = new RatStarsDialogFragment();
            fragment.setCancelable(false);
            // show throws IllegalStateException if the activity's state has already been saved.
            // That is swallowed, and the dialog is simply not shown.
            fragment.show(getSupportFragmentManager(), "ActivityRateStarsDialogFragment");
        } catch (IllegalStateException e) {
            // ignore
        }
    }

    public static class RatStarsDialogFragment extends RateDialogFragment {

        @Override
        public final void onRated(final int stars) {
            // Posting delays the base handling until the current callback has returned, rather
            // than running it inside it.
            new Handler().post(() -> callSuperOnRate(this, stars));
        }

        public static void callSuperOnRate(RatStarsDialogFragment fragment, int stars) {
            // The check runs when the post executes, not when onRated was called, so a fragment
            // detached in between does nothing.
            if (fragment.getActivity() != null) {
                fragment.superOnRated(stars);
            }
        }

        @Override
        public final void onDismiss(@NonNull DialogInterface dialog) {
            Activity activity = getActivity();
            if (activity != null) {
                // The host is finished before super.onDismiss, on every dismissal path.
                activity.finish();
            }

            super.onDismiss(dialog);
        }

        /**
         * Gives the static helper a route to the base onRated, which this class overrides.
         */
        private void superOnRated(int stars) {
            super.onRated(stars);
        }
    }
}
