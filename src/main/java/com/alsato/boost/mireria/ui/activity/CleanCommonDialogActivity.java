/*
 * Shows a dialog with a "deleting" message and a spinning fan, which then switches to a completion
 * message. The activity passes its Intent action to the fragment through arguments. The fragment
 * builds the view and starts a decelerating rotation, and when it ends ActionTextAnimatorListener
 * picks the final text by that action. Dismissing the dialog finishes the activity, so the
 * activity lasts only as long as the dialog.
 */
package com.alsato.boost.mireria.ui.activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvelix.common.ui.dialog.CommonDialogFragment;

import alsato.antivirus.boost.applock.R;

import app.core2.ThLogger;
import app.ui.listener2.ClickActionListener;
import app.ui.theme.GuideBaseActivity;

public class CleanCommonDialogActivity extends GuideBaseActivity {
    public static final ThLogger log = new ThLogger(CleanCommonDialogActivity.class.getSimpleName());

    @Override
    public void showGuideDialog() {
        // Can be null when the Intent carries no action; the listener then logs it as unknown.
        String action = getIntent().getAction();
        CleanCommonDialogFragment fragment = new CleanCommonDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        fragment.setArguments(bundle);
        fragment.showWithTag(this, "CleanCommonDialogFragment");
    }

    public static class CleanCommonDialogFragment extends CommonDialogFragment<CleanCommonDialogActivity> {
        public static final int DEFAULT_VALUE = 0;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle arguments = getArguments();
            // Arguments are read without a null check; showGuideDialog sets them before showing
            // the fragment.
            String action = arguments.getString("action");
            View view = View.inflate(getContext(), R.layout.dialog_common_clean, null);
            ImageView ivFan = view.findViewById(R.id.iv_fan);
            TextView tvDesc = view.findViewById(R.id.tv_desc);
            tvDesc.setText(R.string.deleting);

            // 60 * 60 * 2 = 7200 degrees, or 20 full turns in 3000 ms, slowing toward the end
            // because of the decelerate interpolator.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ivFan, View.ROTATION, 0, 60 * 60 * 2)
                    .setDuration(3000);
            objectAnimator.setInterpolator(new DecelerateInterpolator());
            objectAnimator.addListener(new ActionTextAnimatorListener(action, tvDesc, ivFan));
            objectAnimator.start();

            view.findViewById(R.id.iv_close).setOnClickListener(new ClickActionListener(this, 13));

            DialogBuilder dialogBuilder = new DialogBuilder(getContext());
            dialogBuilder.titleAreaVisibility = 8;
            dialogBuilder.customView = view;
            return dialogBuilder.create();
        }


        @Override
        public void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);
            // Finishing the host here means no bare activity remains after the dialog closes.
            finishHostActivity();
        }
    }
}
