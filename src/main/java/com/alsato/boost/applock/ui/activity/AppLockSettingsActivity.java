/*
 * Builds the settings list from the "app_lock" preferences each time the screen resumes and saves
 * every switch change as soon as it is made. buildItems turns each stored flag into a toggle row;
 * all toggle rows share one listener that forwards the row id and new state to onSettingToggled.
 * onSettingToggled routes each id to its store: the master switch through AppLockManager, three
 * options through AppLockPrefs, and the rest through putBoolean, which also sends
 * ConfigChangeController a change type. The nested dialog offers pattern or PIN and leads to
 * setting a new code.
 */
package com.alsato.boost.applock.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alsato.boost.applock.config.ConfigChangeController;
import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ToggleThinkItem;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;

import app.ads.UiCallbackAdapter;
import app.lock.settings.AppLockPrefs;
import app.ui.listener2.ActivityClickListener;
import app.ui.listener2.ClickListener;
import applock.AppLockManager;
import applock.FingerprintHelper;
import listitem.JunkItem;
import listitem.JunkItemFactory;
import listitem.ThinkItemAdapter;

/**
 * App lock settings, reached after confirming the lock code. Item 101 changes the lock type
 * (pattern or PIN, each set anew), 104 opens the security question; the switches turn app lock
 * on or off and set the re-lock policy and the other lock screen options. Every change is saved
 * in the "app_lock" preferences and passed on to the monitor service.
 */
public class AppLockSettingsActivity extends AppLockBaseActivity {
    /**
     * onSettingToggled switches on the 2xx ids, so each toggle row must keep the id it is built
     * with here.
     */
    public static final int ITEM_LOCK_TYPE = 101;
    public static final int ITEM_SECURITY_QUESTION = 104;
    public static final int ITEM_APP_LOCK = 201;
    public static final int ITEM_RELOCK_AFTER_SCREEN_OFF = 202;
    public static final int ITEM_UNLOCK_ONCE_UNLOCK_ALL = 203;
    public static final int ITEM_RELOCKING_HINTS = 204;
    public static final int ITEM_FINGERPRINT = 205;
    public static final int ITEM_HIDE_PATTERN_PATH = 206;
    public static final int ITEM_RANDOM_KEYBOARD = 207;
    public static final int ITEM_VIBRATION = 208;
    public static final int ITEM_LOCK_INSTALLER = 209;

    /**
     * Replaced by a new row on every buildItems call; its value text names the lock type stored at
     * that moment.
     */
    public JunkItemFactory lockTypeItem;

    /**
     * A single listener serves every toggle row. It never vetoes a toggle and hands the row id and
     * the new state to onSettingToggled.
     */
    public final ToggleThinkItem.ToggleButtonClickListener toggleListener = new ToggleThinkItem.ToggleButtonClickListener() {
        @Override
        public boolean canToggle(int id, boolean isOn) {
            return true;
        }

        @Override
        public void onToggled(int id, boolean isOn) {
            onSettingToggled(id, isOn);
        }
    };

    /**
     * Opens the screen that sets a new code of the given type (1 pattern, 2 PIN); saving it makes
     * that type the lock type.
     */
    public static void startResetLockActivity(AppLockSettingsActivity activity, int lockType) {
        // Any value other than 1 opens the PIN chooser, so 2 and unknown values both lead to PIN.
        Class<?> screen = lockType == 1 ? ChooseLockPatternActivity.class : ChooseLockPinActivity.class;
        Intent intent = new Intent(activity, screen);
        intent.putExtra("to_reset", true);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_settings);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.title_applock_settings);
        configure.setLeftButton(new ClickListener(this, 5));
        configure.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every return, so the lock type set on the chooser screen shows at once.
        buildItems();
    }

    public final void buildItems() {
        // Read once here and shared by every row lookup below.
        SharedPreferences prefs = getSharedPreferences("app_lock", MODE_PRIVATE);
        UiCallbackAdapter itemClickListener = new UiCallbackAdapter(this, 5);
        ArrayList<JunkItem> items = new ArrayList<>();

        // When a key is unset, relocking hints and vibration start on and every other switch
        // starts off.
        items.add(toggle(ITEM_APP_LOCK, R.string.item_text_applock_enabled, isOn(prefs, "lock_enabled", false)));

        lockTypeItem = new JunkItemFactory(this, ITEM_LOCK_TYPE, getString(R.string.item_text_lock_type));
        // Lock type 1 shows as pattern and any other value as PIN; a missing key counts as 1.
        lockTypeItem.setValue(getString(getLockType(prefs) == 1 ? R.string.lock_type_pattern : R.string.lock_type_pin));
        lockTypeItem.setThinkItemClickListener(itemClickListener);
        items.add(lockTypeItem);

        JunkItemFactory questionItem = new JunkItemFactory(this, ITEM_SECURITY_QUESTION, getString(R.string.title_set_security_question));
        questionItem.setThinkItemClickListener(itemClickListener);
        items.add(questionItem);

        items.add(toggle(ITEM_RELOCK_AFTER_SCREEN_OFF, R.string.item_text_relock_after_screen_off, isOn(prefs, "delay_lock_enabled", false)));
        items.add(toggle(ITEM_UNLOCK_ONCE_UNLOCK_ALL, R.string.item_text_unlock_once_unlock_all, isOn(prefs, "unlock_once_to_unlock_all_enabled", false)));
        items.add(toggle(ITEM_RELOCKING_HINTS, R.string.item_text_relocking_hints, isOn(prefs, "app_relocking_hints_enabled", true)));
        // Fingerprint unlock is offered only where a fingerprint can be used.
        if (FingerprintHelper.getInstance(this).isAvailable()) {
            items.add(toggle(ITEM_FINGERPRINT, R.string.item_text_fingerprint_unlock, isOn(prefs, "fingerprint_unlock_enabled", false)));
        }
        // Exactly one type-specific row appears: hide pattern path for a pattern lock, random
        // keyboard otherwise. Changing the lock type therefore swaps this row on the next resume.
        if (getLockType(prefs) == 1) {
            items.add(toggle(ITEM_HIDE_PATTERN_PATH, R.string.item_title_hidden_lock_pattern_path, isOn(prefs, "hide_pattern_path_enabled", false)));
        } else {
            items.add(toggle(ITEM_RANDOM_KEYBOARD, R.string.item_title_random_password_keyboard, isOn(prefs, "random_password_keyboard_enabled", false)));
        }
        items.add(toggle(ITEM_VIBRATION, R.string.item_text_vibration_feedback, isOn(prefs, "vibration_feedback_enabled", true)));
        items.add(toggle(ITEM_LOCK_INSTALLER, R.string.item_text_lock_new_app_installer, isOn(prefs, "new_lock_app_installer_enabled", false)));

        // A fresh adapter replaces the previous list, so repeated resumes do not pile up rows.
        ThinkList thinkList = findViewById(R.id.tl_main);
        thinkList.setAdapter(new ThinkItemAdapter(items));
    }

    private ToggleThinkItem toggle(int id, int titleRes, boolean on) {
        ToggleThinkItem item = new ToggleThinkItem(this, id, getString(titleRes), on);
        item.setToggleButtonClickListener(toggleListener);
        return item;
    }

    /**
     * With no preferences object the row falls back to its default instead of failing.
     */
    private static boolean isOn(SharedPreferences prefs, String key, boolean defaultValue) {
        return prefs == null ? defaultValue : prefs.getBoolean(key, defaultValue);
    }

    /**
     * Same rule for the lock type: no preferences or an unset key mean 1, the pattern type.
     */
    private static int getLockType(SharedPreferences prefs) {
        return prefs == null ? 1 : prefs.getInt("lock_type", 1);
    }

    /**
     * Saves a switch. The master switch also starts or stops the monitor service.
     */
    public final void onSettingToggled(int id, boolean isOn) {
        AppLockPrefs prefs = AppLockPrefs.getInstance(this);
        switch (id) {
            case ITEM_APP_LOCK:
                // The manager stores the master flag first, then starts or stops the monitor
                // service to match, so switching off stops monitoring at once.
                AppLockManager manager = AppLockManager.getInstance(this);
                manager.setLockEnabled(isOn);
                if (isOn) {
                    manager.startMonitorService();
                } else {
                    manager.stopMonitorService();
                }
                break;
            case ITEM_RELOCK_AFTER_SCREEN_OFF:
                // These three options are saved through AppLockPrefs, not putBoolean, so this
                // class sends no ConfigChangeController notice for them.
                prefs.setDelayLockEnabled(isOn);
                break;
            case ITEM_UNLOCK_ONCE_UNLOCK_ALL:
                // The third argument is the change type handed to ConfigChangeController;
                // unlock-once and relocking hints both use 8.
                putBoolean("unlock_once_to_unlock_all_enabled", isOn, 8);
                break;
            case ITEM_RELOCKING_HINTS:
                putBoolean("app_relocking_hints_enabled", isOn, 8);
                break;
            case ITEM_FINGERPRINT:
                putBoolean("fingerprint_unlock_enabled", isOn, 7);
                break;
            case ITEM_HIDE_PATTERN_PATH:
                prefs.setHidePatternPathEnabled(isOn);
                break;
            case ITEM_RANDOM_KEYBOARD:
                prefs.setRandomPasswordKeyboardEnabled(isOn);
                break;
            case ITEM_VIBRATION:
                putBoolean("vibration_feedback_enabled", isOn, 15);
                break;
            case ITEM_LOCK_INSTALLER:
                putBoolean("new_lock_app_installer_enabled", isOn, 14);
                break;
            // Any id not listed is ignored.
            default:
                break;
        }
    }

    private void putBoolean(String key, boolean value, int changeType) {
        SharedPreferences prefs = getSharedPreferences("app_lock", MODE_PRIVATE);
        // With no preferences or no editor nothing is saved and no change is announced.
        SharedPreferences.Editor editor = prefs == null ? null : prefs.edit();
        if (editor != null) {
            editor.putBoolean(key, value);
            editor.apply();
            // apply updates the in-memory preferences before it returns, so the notice goes out
            // when a fresh read already sees the new value.
            ConfigChangeController.notifyConfigChanged(changeType, this);
        }
    }

    /**
     * Lets the user pick the lock type: pattern or PIN. Either choice goes on to setting a new
     * code of that type.
     */
    public static class ChooseLockTypeDialogFragment extends CommonDialogFragment<AppLockSettingsActivity> {
        public static final int DEFAULT_VALUE = 0;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Context context = getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_lock_type, null);
            TextView patternOption = view.findViewById(R.id.tv_lock_type_pattern);
            // The option dismisses the dialog first, then opens the pattern chooser through the
            // host activity. getActivity is null once the fragment is detached, and then nothing
            // opens.
            patternOption.setOnClickListener(v -> {
                dismiss();
                AppLockSettingsActivity activity = (AppLockSettingsActivity) getActivity();
                if (activity != null) {
                    startResetLockActivity(activity, 1);
                }
            });
            TextView pinOption = view.findViewById(R.id.tv_lock_type_pin);
            pinOption.setOnClickListener(new ActivityClickListener(this, 3));

            DialogBuilder builder = new DialogBuilder(context);
            builder.setTitle(R.string.dialog_title_choose_lock_type);
            // The inflated option view becomes the dialog body under the title.
            builder.customView = view;
            return builder.create();
        }
    }
}
