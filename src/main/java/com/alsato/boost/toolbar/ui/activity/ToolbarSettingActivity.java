/*
 * A settings screen with a single "enable" toggle for the notification toolbar. The toggle is
 * stored as "notification_toolbar_enabled" in the "toolbar" preferences, which defaults to true.
 * Switching on saves true and starts ToolbarService straight away. Switching off is intercepted:
 * canToggle refuses and shows a confirmation dialog, and that dialog's turn-off button is handled
 * by g_2. The list is rebuilt in onCreate and in every onStart, so it shows the stored value
 * whenever the screen returns.
 */
package com.alsato.boost.toolbar.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.core.state.c_2;
import androidx.core.content.ContextCompat;

import app.melmemex.ActivityClickListener;

import app.base.ui.BaseActivity;

import com.facebook.login.g_2;
import com.alsato.boost.toolbar.service.ToolbarService;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ToggleThinkItem;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;

import app.singleton2.AppContextManager;

import listitem.ThinkItemAdapter;

import permission2.StoragePermissionHelper;

import presenter.ActivityPresenter;

import app.util2.ForegroundServiceStarter;

public class ToolbarSettingActivity extends BaseActivity<ActivityPresenter> {
    public static final int TOGGLE_ID;
    public final ToggleThinkItem.ToggleButtonClickListener toggleListener = new ToggleThinkItem.ToggleButtonClickListener() {
        @Override
        public final boolean canToggle(int id, boolean isChecked) {
            if (isChecked) {
                int toggleId = TOGGLE_ID;
                new ConfirmDisableNotificationToolbarDialogFragment().showWithTag(ToolbarSettingActivity.this, "ConfirmDisableNotificationToolbarDialogFragment");
                return false;
            } else {
                return true;
            }
        }

        @Override
        public final void onToggled(int id, boolean isChecked) {
            // Reacts only to item id 1 (the one built in setupToggleList) being checked. Turning
            // the toggle off is never saved here.
            if (id == 1 && isChecked) {
                Context appContext = AppContextManager.getInstance(ToolbarSettingActivity.this).appContext;
                SharedPreferences sharedPreferences = appContext.getSharedPreferences("toolbar", 0);
                SharedPreferences.Editor editor;
                // The editor is null-safe, and apply() writes asynchronously without blocking the
                // UI thread.
                if (sharedPreferences == null) {
                    editor = null;
                } else {
                    editor = sharedPreferences.edit();
                }

                if (editor != null) {
                    editor.putBoolean("notification_toolbar_enabled", true);
                    editor.apply();
                }

                // This is the same start call RetryStartToolbarReceiver makes, and it only runs
                // after the key is saved as true.
                Intent serviceIntent = new Intent(appContext, ToolbarService.class);
                ForegroundServiceStarter.getInstance(appContext).startServiceInternal(serviceIntent, true, new c_2(13));
            }
        }
    };

    static {
        TOGGLE_ID = 0;
    }

    public final void setupToggleList() {
        ArrayList items = new ArrayList();
        SharedPreferences sharedPreferences;
        // A null preferences object or a missing key shows as enabled, matching the receiver's
        // default.
        ToggleThinkItem toggleItem = new ToggleThinkItem(this.getString(R.string.enable), this, (sharedPreferences = this.getSharedPreferences("toolbar", Context.MODE_PRIVATE)) == null ? true : sharedPreferences.getBoolean("notification_toolbar_enabled", true), 1);
        toggleItem.setToggleButtonClickListener(this.toggleListener);
        items.add(toggleItem);
        // Each call builds a fresh adapter, so the first launch builds the list twice (onCreate
        // and onStart). The switch always reflects the saved value.
        ThinkItemAdapter adapter = new ThinkItemAdapter(items);
        ((ThinkList) this.findViewById(R.id.tl_enable)).setAdapter(adapter);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_toolbar_setting);
        TitleBar.TitleConfigure configure = ((TitleBar) this.findViewById(R.id.title_bar)).getConfigure();
        configure.setTitleRes(R.string.title_toolbar);
        configure.setLeftButton(new ActivityClickListener(this, 1));
        configure.refresh();
        this.setupToggleList();
    }

    @Override
    public final void onStart() {
        super.onStart();
        StoragePermissionHelper.dismiss(this);
        // Rebuilding here picks up a value changed while the screen was hidden, for example by the
        // confirmation dialog.
        this.setupToggleList();
    }

    /**
     * A dialog asking the user to confirm before the notification toolbar is turned off.
     */
    public static class ConfirmDisableNotificationToolbarDialogFragment extends com.welvelix.common.ui.dialog.CommonDialogFragment<ToolbarSettingActivity> {
        public static final int ACTION_ID;

        static {
            ACTION_ID = 0;
        }

        @Override
        @NonNull
        public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

            // Inflated with no parent because it becomes the dialog's custom view. The description
            // is formatted with the app name.
            View view = View.inflate(this.getActivity(), R.layout.dialog_suggest_grant_permission_toolbar, null);
            ((TextView) view.findViewById(R.id.tv_desc)).setText(this.getString(R.string.dialog_msg_confirm_turn_off_notification, this.getString(com.inmobi.ads.R.string.app_name)));
            com.welvelix.common.ui.dialog.CommonDialogFragment.DialogBuilder builder = new com.welvelix.common.ui.dialog.CommonDialogFragment.DialogBuilder(this.getContext());
            // 8 is View.GONE, which hides the title area. The positive "still use" button has no
            // listener of its own.
            builder.titleAreaVisibility = 8;
            builder.customView = view;
            builder.setPositiveButton(R.string.still_use, null);
            int color = ContextCompat.getColor(this.getContext(), R.color.colorPrimary);
            builder.customizePositiveColor = true;
            builder.positiveTextColor = color;
            // The "turn off" action is delegated to g_2, created with this fragment.
            builder.setNegativeButton(R.string.turn_off, new g_2(this, 12));
            color = ContextCompat.getColor(this.getContext(), R.color.th_text_light_light_light_gray);
            builder.customizeNegativeColor = true;
            builder.negativeTextColor = color;
            return builder.create();
        }

        @Override
        public final void onStart() {
            super.onStart();

            final Activity activity = this.getActivity();
            // Returns early while detached. Otherwise the dialog width is the display width minus
            // 96 pixels, so a 1080-pixel display gives 984. A height of -2 is WRAP_CONTENT.
            if (activity == null) {
                return;
            }
            final Window window = this.getDialog().getWindow();
            final WindowManager windowManager = activity.getWindowManager();
            if (window != null) {
                int width = windowManager.getDefaultDisplay().getWidth();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = width - 96;
                attributes.height = -2;
                window.setAttributes(attributes);
            }

        }
    }
}
