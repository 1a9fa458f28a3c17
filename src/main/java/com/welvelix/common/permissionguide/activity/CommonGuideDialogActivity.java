/*
 * Shows a "how to" guide dialog and, once it stops being visible, a floating tip indicator drawn
 * over other apps. The activity is started either with an integer SayWhat index, which
 * GuideDialogFragment maps to a localized instruction string, or with a raw HTML message;
 * showGuideDialog turns the intent into fragment arguments. When the fragment stops, it adds a tip
 * view through the window manager and arms a countdown timer and two broadcast receivers. All of
 * these are kept in static fields of StoragePermissionHelper, so one tip is shared across
 * instances. Dismissing the dialog finishes the activity.
 */
package com.welvelix.common.permissionguide.activity;

import app.core.AppAdsManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.welvelix.common.ui.dialog.CommonDialogFragment;

import alsato.antivirus.boost.applock.R;

import java.util.Timer;
import java.util.TimerTask;

import app.core2.ThLogger;

import app.ui.theme.GuideBaseActivity;

import guide.GuideInfo;
import permission2.AdPlacementProvider;
import permission2.ClearTipTask;
import permission2.GuideClickListener;
import permission2.StoragePermissionHelper;

public class CommonGuideDialogActivity extends GuideBaseActivity {

    /**
     * Always adds FLAG_ACTIVITY_NEW_TASK, so the caller may be any Context; no tip-indicator extra
     * is set, so the fragment's default of true applies later.
     */
    public static void launchWithSayWhat(int sayWhat, Context context) {
        Intent intent = new Intent(context, CommonGuideDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("SayWhat", sayWhat);
        context.startActivity(intent);
    }

    /**
     * Message mode: the message is later parsed as HTML, and the tip indicator is explicitly
     * requested.
     */
    public static void launchWithMessage(Context context, String message) {
        Intent intent = new Intent(context, CommonGuideDialogActivity.class);
        // An Activity context can start the screen in its own task, so the new-task flag is only
        // needed for other contexts.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("Message", message);
        intent.putExtra("ShowTipIndicator", true);
        context.startActivity(intent);

        // Zero transition ids turn off the switch animation, which can only be overridden on an
        // Activity caller.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @Override
    public final void showGuideDialog() {
        // -1 is the absent value. Any negative index selects message mode, and zero or more
        // selects index mode; for example, launchWithSayWhat(17, ctx) takes the else branch and
        // the fragment shows the find-and-disable text.
        int sayWhatIndex = getIntent().getIntExtra("SayWhat", -1);
        if (sayWhatIndex < 0) {
            final String message = getIntent().getStringExtra("Message");
            boolean showTipIndicator = getIntent().getBooleanExtra("ShowTipIndicator", true);

            // A null or empty message leaves nothing to show, so the activity closes without a
            // dialog.
            if (TextUtils.isEmpty(message)) {
                finish();
            } else {
                GuideDialogFragment guideDialogFragment = new GuideDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("message", message);
                // The flag defaults to true when the extra is missing, so only a caller that
                // explicitly passes false suppresses the tip.
                bundle.putBoolean("show_tip_indicator_when_dismiss", showTipIndicator);
                guideDialogFragment.setArguments(bundle);
                guideDialogFragment.showWithTag(this, "CommonGuideDialogFragment");
            }
        } else {
            // Index mode sets only say_what_index. The missing tip flag makes onStop fall back to
            // true, so the tip indicator appears after these dialogs too.
            GuideDialogFragment guideDialogFragment = new GuideDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("say_what_index", sayWhatIndex);
            guideDialogFragment.setArguments(bundle);
            guideDialogFragment.showWithTag(this, "CommonGuideDialogFragment");
        }
    }

    public static class GuideDialogFragment extends CommonDialogFragment {

        /**
         * Filled in onCreateDialog and read again in onStop, where it becomes the GuideConfig
         * carried by the tip's click listener. It is -1 for message-mode dialogs, because the
         * argument is then absent.
         */
        public int sayWhatIndex = 0;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle bundle = getArguments();
            sayWhatIndex = bundle.getInt("say_what_index", -1);

            String message;
            if (sayWhatIndex >= 0) {
                String appName = AdPlacementProvider.getInstance().getGuideInfo().getAppName();
                // Indices 1, 3, 16, 18 and 129 all produce the same find-and-enable text with the
                // app name, 20 and 21 share one text, and 36 reuses find-and-enable with a label
                // instead of the app name. Any index not listed, such as 5, yields an empty
                // message and so an empty dialog body.
                switch (sayWhatIndex) {
                    case 0:
                        message = getString(R.string.th_dialog_msg_bind_notification, appName);
                        break;
                    case 1:
                    case 3:
                    case 18:
                        message = getString(R.string.dialog_msg_find_and_enable, appName);
                        break;
                    case 2:
                        // Some formats take a second localized string rather than the app name;
                        // here the auto-start label fills the placeholder.
                        message = getString(R.string.dialog_msg_how_to_enable_auto_start, getString(R.string.autostart));
                        break;
                    case 4:
                        message = getString(R.string.dialog_msg_single_option_enable);
                        break;
                    case 16:
                        message = getString(R.string.dialog_msg_find_and_enable, appName);
                        break;
                    case 17:
                        message = getString(R.string.dialog_msg_find_and_disable, appName);
                        break;
                    case 19:
                        message = getString(R.string.dialog_msg_huawei_how_to_enable_camera);
                        break;
                    case 20:
                        message = getString(R.string.dialog_msg_huawei_how_to_allow_background_running_and_auto_start, appName);
                        break;
                    case 21:
                        message = getString(R.string.dialog_msg_huawei_how_to_allow_background_running_and_auto_start, appName);
                        break;
                    case 32:
                        message = getString(R.string.dialog_msg_miui_how_to_allow_float_window);
                        break;
                    case 33:
                        message = getString(R.string.dialog_msg_miui_how_to_allow_float_window_on_lock_screen);
                        break;
                    case 34:
                        message = getString(R.string.dialog_msg_miui_how_to_allow_enable_permission, getString(R.string.permission_item_background_start));
                        break;
                    case 35:
                        message = getString(R.string.dialog_msg_miui_how_to_allow_enable_permission, getString(R.string.create_shortcut));
                        break;
                    case 36:
                        message = getString(R.string.dialog_msg_find_and_enable, getString(R.string.floating_notification));
                        break;
                    case 37:
                        // Two placeholders are filled, in order, from two other string resources.
                        message = getString(R.string.dialog_msg_tap_and_tap, getString(R.string.power_strategy), getString(R.string.no_limit));
                        break;
                    case 38:
                        message = getString(R.string.dialog_msg_miui_how_to_allow_enable_permission, getString(R.string.permission_item_notification_in_lock));
                        break;
                    case 48:
                        message = getString(R.string.dialog_msg_oppo_how_to_allow_float_window, appName);
                        break;
                    case 49:
                        message = getString(R.string.dialog_msg_oppo_how_to_enable_auto_start, appName);
                        break;
                    case 50:
                        message = getString(R.string.dialog_msg_oppo_how_to_enable_call, appName);
                        break;
                    case 65:
                        message = getString(R.string.dialog_msg_vivo_how_to_enable_auto_start, appName);
                        break;
                    case 66:
                        message = getString(R.string.dialog_msg_vivo_how_to_allow_float_window_on_lock_screen, appName);
                        break;
                    case 64:
                        message = getString(R.string.dialog_msg_vivo_how_to_allow_float_window, appName);
                        break;
                    case 80:
                        message = getString(R.string.dialog_msg_samsung_s8_how_to_enable_background_running, appName);
                        break;
                    case 81:
                        message = getString(R.string.dialog_msg_samsung_other_how_to_enable_background_running, appName);
                        break;
                    case 96:
                        message = getString(R.string.dialog_msg_meizu_how_to_allow_float_window, appName);
                        break;
                    case 97:
                        message = getString(R.string.dialog_msg_meizu_how_to_enable_auto_start, appName);
                        break;
                    case 112:
                        message = getString(R.string.dialog_msg_smartisan_how_to_allow_float_window, appName);
                        break;
                    case 128:
                        message = getString(R.string.dialog_msg_oneplus_how_to_allow_background_running, appName);
                        break;
                    case 129:
                        message = getString(R.string.dialog_msg_find_and_enable, appName);
                        break;
                    default:
                        message = "";
                        break;
                }
            } else {
                // Message mode: the text comes straight from the launch intent, and
                // showGuideDialog has already ruled out a null or empty value.
                message = bundle.getString("message");
            }

            GuideInfo guideInfo = AdPlacementProvider.getInstance().getGuideInfo();
            CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(getActivity());
            // Like the animated guide, this requires the guide info to be an AppAdsManager.AppIconSource.
            builder.titleIcon = ContextCompat.getDrawable(((AppAdsManager.AppIconSource) guideInfo).context, R.drawable.ic_launcher_big);
            builder.setTitle(R.string.dialog_title_how_to_do);
            // Both paths are parsed as HTML, so the indexed strings may carry markup too.
            builder.message = Html.fromHtml(message);
            builder.setPositiveButton(R.string.got_it, null);
            return builder.create();
        }

        @Override
        public void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);

            // Closing the dialog ends the host activity; the null check covers a fragment already
            // detached from it.
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        public void onStart() {
            super.onStart();

            // Runs the helper's dismiss each time the dialog starts, the same call that onStop's
            // failure path uses; onStop then sets the shared tip state up again.
            StoragePermissionHelper.dismiss(getContext());
        }

        @Override
        public void onStop() {

            // getContext is null once the fragment is detached, and in that case no tip is shown.
            Context context = getContext();

            // Show a floating tip dot once the guide dialog is no longer visible
            if (context != null && getArguments().getBoolean("show_tip_indicator_when_dismiss", true)) {
                // Wraps the index read in onCreateDialog; for a message-mode dialog this is -1.
                StoragePermissionHelper.GuideConfig state = new StoragePermissionHelper.GuideConfig(sayWhatIndex);
                TipIndicatorClickListener clickListener = new TipIndicatorClickListener();
                ThLogger logger = StoragePermissionHelper.logger;
                Context applicationContext = context.getApplicationContext();
                ViewManager windowManager = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
                // A null window manager or an existing tip view skips the whole block, so no
                // second view, timer task or receiver pair is set up while tipView is non-null.
                if (windowManager != null && StoragePermissionHelper.tipView == null) {
                    // Inflated and attached with the application context, which stays valid after
                    // this fragment and its activity are gone.
                    StoragePermissionHelper.tipView = View.inflate(applicationContext, R.layout.view_tip_indicator, null);
                    StoragePermissionHelper.tipView.setOnClickListener(new GuideClickListener(applicationContext, clickListener, state));

                    WindowManager.LayoutParams params = new WindowManager.LayoutParams(-2, -2);
                    // not focusable, not touch modal, layout in screen, fullscreen
                    params.flags = 1320;
                    params.format = -3;
                    params.width = -2;
                    params.height = -2;
                    // end | center vertical
                    params.gravity = 8388629;
                    // The window type comes from shared helper state. addView can throw, for
                    // instance when that type is not permitted for this app, and the catch below
                    // handles it.
                    params.type = StoragePermissionHelper.windowType;
                    try {
                        windowManager.addView(StoragePermissionHelper.tipView, params);
                    } catch (Exception e) {
                        // Resetting tipView to null lets a later onStop try again; the countdown
                        // and receivers below are still set up.
                        StoragePermissionHelper.tipView = null;
                        logger.logDebugText("TipIndicator show tip dot failed: " + e);
                    }

                    // One Timer is created lazily and shared by every tip; each call only replaces
                    // its task.
                    if (StoragePermissionHelper.countDownTimer == null) {
                        StoragePermissionHelper.countDownTimer = new Timer();
                    }
                    try {
                        // Cancels any countdown still pending from an earlier tip, so only the
                        // newest one fires.
                        TimerTask previousTask = StoragePermissionHelper.countDownTask;
                        if (previousTask != null) {
                            previousTask.cancel();
                        }
                        ClearTipTask countDownTask = new ClearTipTask(applicationContext);
                        StoragePermissionHelper.countDownTask = countDownTask;
                        // The delay is in milliseconds, so 180000 fires ClearTipTask three minutes
                        // after the dialog stops.
                        StoragePermissionHelper.countDownTimer.schedule(countDownTask, 180000L);
                    } catch (Exception e) {
                        // schedule throws IllegalStateException if the shared Timer has been
                        // cancelled; in that case the helper's dismiss runs at once instead.
                        StoragePermissionHelper.dismiss(applicationContext);
                        logger.logDebugText("TipIndicator startCountDown failed: " + e);
                    }

                    // Registered on the application context, so the receivers keep working after
                    // the fragment stops. CLOSE_SYSTEM_DIALOGS is broadcast for events such as
                    // pressing the home key.
                    StoragePermissionHelper.homeKeyReceiver = new StoragePermissionHelper.HomeKeyReceiver();
                    IntentFilter closeFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
                    applicationContext.registerReceiver(StoragePermissionHelper.homeKeyReceiver, closeFilter);

                    StoragePermissionHelper.dismissReceiver = new StoragePermissionHelper.DismissReceiver();
                    // SCREEN_OFF can only be received by a receiver registered at runtime, like
                    // this one.
                    IntentFilter screenOffFilter = new IntentFilter("android.intent.action.SCREEN_OFF");
                    applicationContext.registerReceiver(StoragePermissionHelper.dismissReceiver, screenOffFilter);
                }
            }

            // super.onStop runs last, after the tip work that reads the fragment's context and
            // arguments.
            super.onStop();
        }
    }

    /**
     * Callback handed to GuideClickListener through the tip view's click listener; it declares no
     * members of its own.
     */
    public static final class TipIndicatorClickListener implements StoragePermissionHelper.Callback {

    }
}
