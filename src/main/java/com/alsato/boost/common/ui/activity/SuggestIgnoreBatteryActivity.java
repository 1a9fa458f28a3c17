/*
 * Shows a non-cancelable dialog suggesting that battery optimization be ignored for the app. It is
 * built from a custom layout whose enable button and close icon get listeners holding the
 * fragment. Request code 257 is handled in onActivityResult: the activity checks whether the app
 * now ignores battery optimizations, sends a PER_IgnoreBattery event with that result and from set
 * to TaskResult, then finishes. Other request codes go to the superclass.
 */
package com.alsato.boost.common.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.listener2.ClickListener;

import com.facebook.internal.k0_2;
import com.welvelix.common.ui.dialog.CommonDialogFragment;

import alsato.antivirus.boost.applock.R;

import java.util.HashMap;

import analytics.Analytics;
import app.ui.theme.GuideBaseActivity;
import permission.PermissionHelper;

/**
 * 建议忽略电池优化
 */
public class SuggestIgnoreBatteryActivity extends GuideBaseActivity {
    @Override
    public final void showGuideDialog() {
        try {
            SuggestIgnoreBatteryActivity.SuggestIgnoreBatteryDialogFragment dialogFragment = new SuggestIgnoreBatteryActivity.SuggestIgnoreBatteryDialogFragment();
            dialogFragment.setCancelable(false);
            // If the activity's state is already saved, show throws IllegalStateException. That is
            // ignored and the dialog is not shown.
            dialogFragment.show(getSupportFragmentManager(), "SuggestIgnoreBatteryOptimizationDialogFragment");
        } catch (IllegalStateException e) {
            // ignore
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // resultCode is not used. The outcome comes from querying the current optimization state,
        // so the event reflects what the system reports even if the screen returned a cancel
        // result.
        if (requestCode == 257) {

            boolean ignoring = PermissionHelper.isIgnoringBatteryOptimizations(this);
            Analytics analytics = Analytics.getInstance();
            HashMap params = new HashMap<>();
            params.put("result", ignoring ? "success" : "failed");
            params.put("from", "TaskResult");
            analytics.sendEvent("PER_IgnoreBattery", params);

            // The activity closes after reporting, whether or not the user allowed it.
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static class SuggestIgnoreBatteryDialogFragment extends CommonDialogFragment<SuggestIgnoreBatteryActivity> {
        @NonNull
        @Override
        public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            View view = View.inflate(getContext(), R.layout.dialog_suggest_ignore_battery_optimization, null);
            view.findViewById(R.id.btn_enable).setOnClickListener(new ClickListener(this, 13));
            view.findViewById(R.id.iv_close).setOnClickListener(new k0_2(this, 13));

            DialogBuilder builder = new DialogBuilder(this.getContext());
            // The title area is hidden because the custom layout supplies its own close icon and
            // content, and fills the whole dialog.
            builder.titleAreaVisibility = View.GONE;
            builder.customView = view;
            return builder.create();
        }
    }
}
