/*
 * Settings screen with three switches stored in the "clipboard_manager" SharedPreferences:
 * clipboard monitoring, change notifications and the privacy reminder. onCreate reads each flag,
 * treating a missing key or null prefs as on, and builds a list of ToggleThinkItem entries. The
 * shared toggleListener writes each new value back and sends an analytics event, and for
 * monitoring it also starts or stops ClipboardMonitor. ClipboardManagerActivity.onStart reads the
 * same monitoring key to decide whether to show its enable banner.
 */
package com.alsato.boost.clipboardmanager.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.base.ui.BaseActivity;
import app.clipboard.ClipboardMonitor;

import clipboard.listener.FinishSettingsClickListener;

import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ToggleThinkItem;
import com.welvelix.common.ui.view.TitleBar;

import listitem.ThinkItemAdapter;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.List;

import analytics.Analytics;

public class ClipboardManagerSettingsActivity extends BaseActivity {

    /**
     * One listener serves all three switches and tells them apart by the index it receives.
     */
    public final ToggleThinkItem.ToggleButtonClickListener toggleListener = new ToggleThinkItem.ToggleButtonClickListener() {
        @Override
        public void onToggled(int thinkItemIndex, boolean isOn) {
            Context ctx = ClipboardManagerSettingsActivity.this;
            // The case numbers line up with the last argument each ToggleThinkItem gets in
            // onCreate (1 monitoring, 2 notification, 3 reminder); any other index does nothing.
            switch (thinkItemIndex) {
                case 3: {
                    // Enable clipboard privacy reminder
                    SharedPreferences prefs = ctx.getSharedPreferences("clipboard_manager", Context.MODE_PRIVATE);
                    // With null prefs the write is skipped, but the analytics event below is still
                    // sent.
                    SharedPreferences.Editor edit = prefs == null ? null : prefs.edit();
                    if (edit != null) {
                        edit.putBoolean("clipboard_privacy_reminder_enabled", isOn);
                        // apply() commits in the background, so the toggle does not block the UI
                        // thread on disk I/O.
                        edit.apply();
                    }
                    String eventId = isOn ? "enable_clipboard_privacy_reminder" : "disable_clipboard_privacy_reminder";
                    Analytics.getInstance().sendEvent(eventId, null);
                    break;
                }
                case 2: {
                    // Enable clipboard change notification
                    SharedPreferences prefs = ctx.getSharedPreferences("clipboard_manager", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = prefs == null ? null : prefs.edit();
                    if (edit != null) {
                        edit.putBoolean("clipboard_change_notification_enabled", isOn);
                        edit.apply();
                    }
                    String eventId = isOn ? "enable_clipboard_change_notify" : "disable_clipboard_change_notify";
                    Analytics.getInstance().sendEvent(eventId, null);
                    break;
                }
                case 1: {
                    // Enable clipboard manager
                    SharedPreferences prefs = ctx.getSharedPreferences("clipboard_manager", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = prefs == null ? null : prefs.edit();
                    if (edit != null) {
                        edit.putBoolean("clipboard_manager_enabled", isOn);
                        edit.apply();
                    }
                    // The monitor is switched right away, so its running state matches the flag
                    // just written without waiting for a restart.
                    if (isOn) {
                        ClipboardMonitor.getInstance(ctx).startMonitoring();
                    } else {
                        ClipboardMonitor.getInstance(ctx).stopMonitoring();
                    }
                    String eventId = isOn ? "enable_clipboard_manager" : "disable_clipboard_manager";
                    Analytics.getInstance().sendEvent(eventId, null);
                    break;
                }
            }
        }

        @Override
        public boolean canToggle(int thinkItemIndex, boolean isOn) {
            // Every toggle is allowed, so onToggled is reached for every switch change.
            return true;
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clipboard_manager_settings);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure titleBarConfigure = titleBar.getConfigure();
        titleBarConfigure.setTitleRes(R.string.settings);
        titleBarConfigure.setLeftButton(new FinishSettingsClickListener(this));
        titleBarConfigure.refresh();

        List<ToggleThinkItem> thinkItemList = new ArrayList<>();

        SharedPreferences prefs = getSharedPreferences("clipboard_manager", Context.MODE_PRIVATE);
        // Defaults to true when the key is absent, the same default that
        // ClipboardManagerActivity.onStart uses.
        boolean isEnabled = prefs == null || prefs.getBoolean("clipboard_manager_enabled", true);
        String monitorCBTitle = getString(R.string.text_monitor_clipboard);
        // The final 1 matches case 1 in toggleListener.
        ToggleThinkItem enableToggle = new ToggleThinkItem(monitorCBTitle, this, isEnabled, 1);
        enableToggle.setToggleButtonClickListener(toggleListener);
        thinkItemList.add(enableToggle);

        SharedPreferences prefs2 = getSharedPreferences("clipboard_manager", Context.MODE_PRIVATE);
        boolean isEnabled2 = prefs2 == null || prefs2.getBoolean("clipboard_change_notification_enabled", true);
        String notificationTitle = getString(R.string.text_clipboard_change_notification);
        // The final 2 matches case 2 in toggleListener.
        ToggleThinkItem notificationToggle = new ToggleThinkItem(notificationTitle, this, isEnabled2, 2);
        notificationToggle.setToggleButtonClickListener(toggleListener);
        thinkItemList.add(notificationToggle);

        SharedPreferences prefs3 = getSharedPreferences("clipboard_manager", Context.MODE_PRIVATE);
        boolean isEnabled3 = prefs3 == null || prefs3.getBoolean("clipboard_privacy_reminder_enabled", true);
        String reminderTitle = getString(R.string.text_clipboard_privacy_reminder);
        // The final 3 matches case 3 in toggleListener.
        ToggleThinkItem reminderToggle = new ToggleThinkItem(reminderTitle, this, isEnabled3, 3);
        reminderToggle.setToggleButtonClickListener(toggleListener);
        thinkItemList.add(reminderToggle);

        // The adapter is built from the three items in the order they were added.
        ThinkItemAdapter adapter = new ThinkItemAdapter(thinkItemList);
        ThinkList thinkList = findViewById(R.id.tl_main);
        thinkList.setAdapter(adapter);
    }

}
