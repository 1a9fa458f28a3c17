/*
 * Shows and edits the break-in alert settings kept in the "app_lock" preferences. onCreate reads
 * the stored switch state and wrong-code count, then builds a two-row list with the switch first
 * and the count second. The switch goes through onAlertToggled, which checks the camera permission
 * before saving. The count row opens BreakInAlertDialogFragment, which preselects the stored count
 * by matching it against BreakInReporter's attemptLevels. getLevelDescription and the dialog both
 * pair attemptLevels with the same string array index by index, so the two arrays must list the
 * levels in the same order.
 */
package com.alsato.boost.applock.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ToggleThinkItem;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;

import app.lock.listener.BreakInAlertSettingCloseListener;
import app.lock.settings.AppLockPrefs;
import app.ui.listener2.DialogClickHandler;
import applock.BreakInReporter;
import listitem.JunkItem;
import listitem.JunkItemFactory;
import listitem.ThinkItemAdapter;
import permission.PermissionRequester;

/**
 * Break-in alert settings: the switch that makes wrong codes take a photo, and how many wrong
 * codes in a row it takes (one of BreakInReporter.attemptLevels). Turning alerts on needs the
 * camera permission; without it the tip on granting it is shown instead.
 */
public class BreakInAlertSettingActivity extends AppLockBaseActivity {
    /**
     * Id of the alert switch row; it is passed back to the toggle listener as id.
     */
    public static final int ITEM_ALERT_ENABLED = 1;
    /**
     * Id of the item that sets how many wrong codes take a photo.
     */
    public static final int ATTEMPTS_LIMIT = 2;

    public final String[] requiredPermissions = {Manifest.permission.CAMERA};
    public ToggleThinkItem alertEnabledItem;
    public JunkItemFactory wrongAttemptsItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_break_in_alert_setting);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.title_break_in_alerts);
        configure.setLeftButton(new BreakInAlertSettingCloseListener(this));
        configure.refresh();

        // When the preferences can't be had, alerts count as off and the count as 1, the same
        // defaults used when a key is missing.
        SharedPreferences prefs = getSharedPreferences("app_lock", MODE_PRIVATE);
        boolean enabled = prefs != null && prefs.getBoolean("break_in_alert_enabled", false);
        int count = prefs == null ? 1 : prefs.getInt("wrong_password_entries_count", 1);

        alertEnabledItem = new ToggleThinkItem(this, ITEM_ALERT_ENABLED, getString(R.string.item_text_applock_break_in_alert), enabled);
        alertEnabledItem.setToggleButtonClickListener(new ToggleThinkItem.ToggleButtonClickListener() {
            // canToggle lets every tap through, so the switch has already flipped when onToggled
            // runs; onAlertToggled turns it back when permission is missing.
            @Override
            public boolean canToggle(int id, boolean isOn) {
                return true;
            }

            @Override
            public void onToggled(int id, boolean isOn) {
                onAlertToggled(isOn);
            }
        });

        wrongAttemptsItem = new JunkItemFactory(this, ATTEMPTS_LIMIT, getString(R.string.item_text_wrong_attempts_to_take_photo));
        // The row shows the text for the stored count, not the number itself.
        wrongAttemptsItem.setValue(getLevelDescription(count));
        wrongAttemptsItem.setThinkItemClickListener((position, id) ->
                new BreakInAlertDialogFragment().showWithTag(this, "BreakInAlertDialogFragment"));

        ArrayList<JunkItem> items = new ArrayList<>();
        items.add(alertEnabledItem);
        items.add(wrongAttemptsItem);
        ThinkList thinkList = findViewById(R.id.tl_main);
        thinkList.setAdapter(new ThinkItemAdapter(items));
    }

    public final void onAlertToggled(boolean isOn) {
        // The permission is only checked when switching on; switching off is saved straight away.
        // Without the camera permission the switch is set back to off, nothing is saved and the
        // tip screen opens.
        if (isOn && !new PermissionRequester(this, R.string.title_break_in_alerts).hasPermissions(requiredPermissions)) {
            alertEnabledItem.setToggleButtonStatus(false);
            startActivity(new Intent(this, EnableCameraPermissionTipDialogActivity.class));
            return;
        }
        AppLockPrefs.getInstance(this).setBreakInAlertEnabled(isOn);
    }

    /**
     * The text of a wrong-code count, from the array that lists the attempt levels in order.
     */
    public final String getLevelDescription(int count) {
        // Index i of attemptLevels pairs with index i of the string array, and the loop stops at
        // the shorter of the two. If the levels were {2, 3, 5}, a stored count of 3 would give the
        // second text; a count matching no level falls back to the first text.
        int[] levels = BreakInReporter.getInstance(this).attemptLevels;
        String[] descriptions = getResources().getStringArray(R.array.wrong_password_entries_count);
        for (int i = 0; i < levels.length && i < descriptions.length; i++) {
            if (levels[i] == count) {
                return descriptions[i];
            }
        }
        return descriptions[0];
    }

    /**
     * Lets the user pick the wrong-code count; the choice is saved by its click handler.
     */
    public static class BreakInAlertDialogFragment extends CommonDialogFragment<BreakInAlertSettingActivity> {
        public static final int DEFAULT_CODE = 0;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            SharedPreferences prefs = getContext().getSharedPreferences("app_lock", MODE_PRIVATE);
            int count = prefs == null ? 1 : prefs.getInt("wrong_password_entries_count", 1);
            int[] levels = BreakInReporter.getInstance(getContext()).attemptLevels;
            // Starts on the first choice; a stored count matching a level preselects that index,
            // and if levels repeat, the last match wins.
            int selected = 0;
            for (int i = 0; i < levels.length; i++) {
                if (levels[i] == count) {
                    selected = i;
                }
            }
            DialogBuilder builder = new DialogBuilder(getContext());
            builder.setTitle(R.string.item_text_wrong_attempts_to_take_photo);
            builder.setSingleChoiceItems(getResources().getStringArray(R.array.wrong_password_entries_count),
                    selected, new DialogClickHandler(this, 3));
            return builder.create();
        }
    }
}
