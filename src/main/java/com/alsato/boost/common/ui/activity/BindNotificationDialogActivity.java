/*
 * Shows a non-cancelable dialog that asks the user to grant notification access, then reports
 * whether it was granted. Tapping the positive button sends an analytics event, calls request on a
 * requester kept in AppAdsManager, asks AdManager to skip its next app-open ad, posts a delayed
 * task to the main handler and sets waitingForGrant. When the fragment next resumes, that flag
 * triggers one check of notification access, a result event and a toast. A granted result, or any
 * dismissal of the dialog, finishes the host activity. Both the activity and the fragment call
 * StoragePermissionHelper.dismiss when they resume.
 */
package com.alsato.boost.common.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.core.state.e_2;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.core2.AppHolder;
import app.core.AppAdsManager;

import com.adtiny.core.AdManager;
import com.applovin.exoplayer2.b.e0_2;
import com.welvelix.common.ui.dialog.CommonDialogFragment;

import alsato.antivirus.boost.applock.R;

import java.util.HashMap;
import java.util.Objects;

import analytics.Analytics;
import app.ui.theme.GuideBaseActivity;
import permission2.AdPlacementProvider;
import permission2.StoragePermissionHelper;

// 绑定通知Dialog
public class BindNotificationDialogActivity extends GuideBaseActivity {
    /**
     * 显示绑定通知对话框
     */
    @Override
    public final void showGuideDialog() {
        BindNotificationDialogActivity.BindNotificationDialogFragment dialogFragment = new BindNotificationDialogActivity.BindNotificationDialogFragment();
        // Because the dialog is not cancelable, back presses and outside taps do nothing. It
        // closes only through its buttons, a successful grant, or the fragment losing its
        // activity.
        dialogFragment.setCancelable(false);
        dialogFragment.showWithTag(this, "BindNotificationDialogFragment");
    }

    @Override
    public final void onDestroy() {
        // Dismissal runs before super.onDestroy, while the activity is still valid to pass in.
        StoragePermissionHelper.dismiss(this);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        StoragePermissionHelper.dismiss(this);
    }

    /**
     * Attached to its host through CommonDialogFragment, so finishHostActivity closes
     * BindNotificationDialogActivity along with the dialog.
     */
    public static class BindNotificationDialogFragment extends CommonDialogFragment<BindNotificationDialogActivity> {

        /**
         * Set only at the end of a positive-button tap and cleared on the next onResume. This
         * means the grant check and its result event run once per tap, not on every resume.
         */
        public boolean waitingForGrant = false;

        public final View.OnClickListener confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindNotificationDialogActivity.BindNotificationDialogFragment fragment = BindNotificationDialogActivity.BindNotificationDialogFragment.this;
                FragmentActivity activity = fragment.getActivity();
                Analytics.getInstance().sendEvent("click_bind_notification_confirmed", null);
                // The requester lives in a static field and is created with createRequest(5) only
                // when none exists yet. Later taps, even from new dialog instances, reuse the same
                // one.
                if (AppAdsManager.bindNotificationRequester == null) {
                    AppAdsManager.bindNotificationRequester = AdPlacementProvider.getHelper().createRequest(5);
                }
                AppAdsManager.bindNotificationRequester.request(activity);
                AdManager.getInstance();
                AdManager.skipNextAppOpenAd();
                // 60秒后执行延迟任务
                e_2 callback = new e_2(14);
                e0_2 delayedTask = new e0_2(9, callback, "Notification");
                AppHolder.mainHandler.postDelayed(delayedTask, 60000L);
                // Set last, after the request has been started, so the resume that follows the
                // user's return runs the grant check.
                fragment.waitingForGrant = true;
            }
        };

        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(this.getContext());
            builder.setTitle(R.string.dialog_title_bind_notification);
            builder.setMessage(R.string.dialog_msg_bind_notification);
            // No listener is given here. The real one is placed on the button itself in onShow,
            // which replaces AlertDialog's click handling, so tapping Grant does not dismiss the
            // dialog.
            builder.setPositiveButton(R.string.grant, null);
            // The negative button keeps AlertDialog's default behavior: it sends the cancel event
            // and dismisses the dialog, and onDismiss then finishes the host.
            builder.setNegativeButton(R.string.not_now, new CancelBindClickListener());
            AlertDialog dialog = builder.create();
            // Dialog buttons only exist once the dialog is shown, so the positive listener has to
            // be attached here rather than after create.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog1) {
                    Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    if (Objects.nonNull(button)) {
                        button.setOnClickListener(confirmListener);
                    }
                }
            });
            return dialog;
        }

        @Override
        public final void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Every dismissal, from Not now or from dismiss in onResume, closes the host activity
            // too, so it never stays open without its dialog.
            this.finishHostActivity();
        }

        @Override
        public final void onResume() {
            super.onResume();
            StoragePermissionHelper.dismiss(this.getActivity());
            BindNotificationDialogActivity bindNotificationActivity = (BindNotificationDialogActivity) this.getActivity();
            // A fragment without an activity cannot check access or show toasts, so it just
            // dismisses itself.
            if (bindNotificationActivity == null) {
                this.dismiss();
            } else {
                if (this.waitingForGrant) {
                    this.waitingForGrant = false;
                    // Access is read from the system rather than from any request result. This way
                    // a grant the user made manually before returning still counts.
                    boolean hasGrant = AppAdsManager.isNotificationAccessEnabled(bindNotificationActivity);
                    Analytics analytics = Analytics.getInstance();
                    HashMap params = new HashMap<>();
                    params.put("result", hasGrant ? "successful" : "failed");
                    analytics.sendEvent("grand_bind_notification", params);
                    // On success the host is finished. On failure the dialog stays up so the user
                    // can tap Grant again.
                    if (hasGrant) {
                        Toast.makeText(this.getContext(), R.string.toast_grant_permission_succeed, Toast.LENGTH_LONG).show();
                        this.finishHostActivity();
                    } else {
                        Toast.makeText(this.getContext(), R.string.toast_grant_permission_failed, Toast.LENGTH_LONG).show();
                    }
                }

            }
        }

        @Override
        public final void onStart() {
            super.onStart();
            Context context = this.getContext();
            if (context != null) {
                // The dialog exists by onStart, so getButton can return the negative button here
                // to recolor it gray.
                Button negativeButton = ((AlertDialog) this.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
                negativeButton.setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
            }
        }
    }
}
