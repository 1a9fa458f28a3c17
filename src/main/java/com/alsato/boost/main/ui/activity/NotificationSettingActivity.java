/*
 * Builds a notification settings list of four rows from SharedPreferences each time setupItems
 * runs: a toolbar entry, a junk reminder frequency entry showing the stored choice, and toggles
 * for install and uninstall reminders. toggleListener writes toggle changes straight back to
 * preferences and logs an analytics event on each disable. itemClickListener handles row clicks.
 * onStart refreshes the toolbar row's on/off text from the "toolbar" preferences. Two nested
 * dialog fragments list the frequency and size-threshold descriptions from string arrays and pass
 * the chosen row to their listeners.
 */
package com.alsato.boost.main.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.constraintlayout.core.state.a_2;

import analytics.Analytics;
import app.base.ui.BaseActivity;
import app.ui.listener2.ClickListener;
import app.ui.listener2.DialogClickHandler;
import app.jump.NotificationReminder;
import listitem.JunkItem;
import listitem.JunkItemFactory;
import listitem.ThinkItemAdapter;
import app.core2.ThLogger;
import presenter.ActivityPresenter;

import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ToggleThinkItem;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;

public class NotificationSettingActivity extends BaseActivity<ActivityPresenter> {
    public static final ThLogger LOG = new ThLogger("NotificationSettingActivity");
    /**
     * Replaced on every setupItems call. onStart looks up row 99 in it, which relies on onCreate
     * having already run setupItems.
     */
    public ThinkItemAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure titleConfigure = titleBar.getConfigure();
        titleConfigure.setTitleRes(R.string.title_notification_setting);
        titleConfigure.setLeftButton(new ClickListener(this, 22));
        // Sets the title bar's elevation field to zero.
        titleBar.elevation = 0.0F;
        titleConfigure.refresh();

        setupItems();
    }

    public final void setupItems() {
        ArrayList items = new ArrayList<>();

        // The ids 99, 100, 106 and 107 are how the click and toggle listeners tell rows apart.
        JunkItem toolbarItem = new JunkItemFactory(this, 99, getString(R.string.title_toolbar));
        toolbarItem.setThinkItemClickListener(itemClickListener);
        items.add(toolbarItem);

        JunkItem frequencyItem = new JunkItemFactory(this, 100, getString(R.string.title_junk_reminder_frequency));
        String[] frequencyArray = getResources().getStringArray(R.array.desc_junk_reminder_frequency);
        // Index 1 is used when the preferences are unavailable or the key is unset.
        int frequencyIdx = 1;
        SharedPreferences p = NotificationReminder.getInstance(this).context
                .getSharedPreferences("notification_reminder", Context.MODE_PRIVATE);
        if (p != null) {
            frequencyIdx = p.getInt("frequency_junk_clean_reminder", 1);
        }

        // For example, with a three-entry array an index of 3 logs an error and the row is shown
        // without a comment.
        if (frequencyIdx <= frequencyArray.length - 1) {
            frequencyItem.setComment(frequencyArray[frequencyIdx]);
        } else {
            LOG.logError("frequencyIdx out of bounds!", null);
        }
        frequencyItem.setThinkItemClickListener(itemClickListener);
        items.add(frequencyItem);

        // Junk reminders
        ToggleThinkItem apkInstallItem = new ToggleThinkItem(getString(R.string.title_junk_clean_reminder_app_install), this, NotificationReminder.getInstance(this).isApkInstallReminderEnabled(), 106);
        apkInstallItem.setComment(getString(R.string.comment_junk_clean_reminder_app_install));
        apkInstallItem.setToggleButtonClickListener(toggleListener);
        items.add(apkInstallItem);

        // Defaults to enabled when the preferences or the key are missing.
        boolean uninstalledAppsEnabled = true;
        SharedPreferences reminderPrefs = NotificationReminder.getInstance(this).context
                .getSharedPreferences("notification_reminder", Context.MODE_PRIVATE);
        if (reminderPrefs != null) {
            uninstalledAppsEnabled = reminderPrefs.getBoolean("uninstalled_apps_enabled", true);
        }
        ToggleThinkItem appUninstallItem = new ToggleThinkItem(getString(R.string.title_junk_clean_reminder_app_uninstall), this,
                uninstalledAppsEnabled, 107);
        appUninstallItem.setComment(getString(R.string.comment_junk_clean_reminder_app_uninstall));
        appUninstallItem.setToggleButtonClickListener(toggleListener);
        items.add(appUninstallItem);

        // A new adapter is built on each call, so a rebuilt list shows freshly read values.
        adapter = new ThinkItemAdapter(items);
        ThinkList itemList = findViewById(R.id.tl_enable);
        itemList.setAdapter(adapter);
    }

    /**
     * Instance fields are set up at construction, before onCreate, so both listeners exist when
     * setupItems first runs.
     */
    public final a_2 itemClickListener = new a_2(this, 17);

    public final ToggleThinkItem.ToggleButtonClickListener toggleListener = new ToggleThinkItem.ToggleButtonClickListener() {
        @Override
        public boolean canToggle(int itemId, boolean isOn) {
            // Always true, so every switch flips without a veto.
            return true;
        }

        @Override
        public void onToggled(int itemId, boolean isOn) {
            switch (itemId) {
                // Writes the junk-clean flag to the "junk_clean" preferences. This is the only
                // case that rebuilds the list afterwards.
                case 101:
                    if (isOn) {
                        SharedPreferences p = getSharedPreferences("junk_clean", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = p == null ? null : p.edit();
                        if (editor != null) {
                            editor.putBoolean("is_remind_clean_junk_enabled", true);
                            editor.apply();
                        }
                    } else {
                        SharedPreferences p = getSharedPreferences("junk_clean", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = p == null ? null : p.edit();
                        if (editor != null) {
                            editor.putBoolean("is_remind_clean_junk_enabled", false);
                            editor.apply();
                        }
                        Analytics.getInstance().logEvent("disable_junk_clean_reminder", null);
                    }
                    setupItems();
                    break;
                case 106:
                    // Enabling stores true. Disabling stores false and logs an event. Case 107
                    // follows the same pattern for "uninstalled_apps_enabled".
                    if (isOn) {
                        SharedPreferences p = NotificationReminder.getInstance(NotificationSettingActivity.this).context
                                .getSharedPreferences("notification_reminder", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = p == null ? null : p.edit();
                        if (editor != null) {
                            editor.putBoolean("apk_install_reminder_enabled", true);
                            editor.apply();
                        }
                    } else {
                        SharedPreferences p = NotificationReminder.getInstance(NotificationSettingActivity.this).context
                                .getSharedPreferences("notification_reminder", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = p == null ? null : p.edit();
                        if (editor != null) {
                            editor.putBoolean("apk_install_reminder_enabled", false);
                            editor.apply();
                        }
                        Analytics.getInstance().logEvent("disable_apk_install_reminder", null);
                    }
                    break;
                case 107:
                    if (isOn) {
                        SharedPreferences p = NotificationReminder.getInstance(NotificationSettingActivity.this).context
                                .getSharedPreferences("notification_reminder", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = p == null ? null : p.edit();
                        if (editor != null) {
                            editor.putBoolean("uninstalled_apps_enabled", true);
                            editor.apply();
                        }
                    } else {
                        SharedPreferences p = NotificationReminder.getInstance(NotificationSettingActivity.this).context
                                .getSharedPreferences("notification_reminder", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = p == null ? null : p.edit();
                        if (editor != null) {
                            editor.putBoolean("uninstalled_apps_enabled", false);
                            editor.apply();
                        }
                        Analytics.getInstance().logEvent("disable_uninstall_apps_reminder", null);
                    }
                    break;
            }
        }
    };

    @Override
    public final void onStart() {
        super.onStart();
        // The cast holds because setupItems builds row 99 as a JunkItemFactory.
        JunkItemFactory toolbarItem = (JunkItemFactory) adapter.getItemById(99);
        // The toolbar counts as on when the preferences or the key are missing.
        boolean enabled = true;
        SharedPreferences p = getSharedPreferences("toolbar", Context.MODE_PRIVATE);
        if (p != null) {
            enabled = p.getBoolean("notification_toolbar_enabled", true);
        }
        toolbarItem.setValue(enabled ? getString(R.string.th_thinklist_item_toggle_on) : getString(R.string.th_thinklist_item_toggle_off));
    }

    public static class FrequencyDialogFragment extends CommonDialogFragment<NotificationSettingActivity> {

        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            // One row per string, in array order. This is the same array whose entry setupItems
            // shows as the frequency row's comment.
            ArrayList<CommonDialogFragment.ListItem> listItems = new ArrayList<>();
            String[] descArray = getResources().getStringArray(R.array.desc_junk_reminder_frequency);
            for (String aDescArray : descArray) {
                CommonDialogFragment.ListItem item = new CommonDialogFragment.ListItem(aDescArray);
                listItems.add(item);
            }

            DialogBuilder builder = new DialogBuilder(this.getActivity());
            builder.setTitle(R.string.title_junk_reminder_frequency);
            DialogClickHandler listener = new DialogClickHandler(this, 7);
            builder.listItems = listItems;
            builder.itemListener = listener;
            return builder.create();
        }
    }

    public static class SizeThresholdDialogFragment extends CommonDialogFragment<NotificationSettingActivity> {

        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            ArrayList<CommonDialogFragment.ListItem> listItems = new ArrayList<>();
            // Built the same way as the frequency dialog, but from the size-threshold description
            // array with its own click listener.
            String[] descArray = getResources().getStringArray(R.array.desc_junk_reminder_size);
            for (String aDescArray : descArray) {
                CommonDialogFragment.ListItem item = new CommonDialogFragment.ListItem(aDescArray);
                listItems.add(item);
            }

            DialogBuilder builder = new DialogBuilder(this.getActivity());
            builder.setTitle(R.string.title_junk_clean_reminder_size_threshold);
            com.facebook.login.g_2 listener = new com.facebook.login.g_2(this, 6);
            builder.listItems = listItems;
            builder.itemListener = listener;
            return builder.create();
        }
    }
}
