/*
 * Shows a developer screen with a single toggle that mirrors the always_notify_remind flag in the
 * "main" preferences. onCreate loads the stored flag, false by default, into the toggle, and the
 * listener writes each change straight back, so the switch and the stored value stay in step.
 */
package com.alsato.boost.main.ui.activity.developer;

import android.content.SharedPreferences;
import android.os.Bundle;

import app.base.ui.BaseActivity;
import presenter.ActivityPresenter;

import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ToggleThinkItem;
import com.welvelix.common.ui.view.TitleBar;

import listitem.ThinkItemAdapter;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationReminderDeveloperActivity extends BaseActivity<ActivityPresenter> {
    /**
     * canToggle always returns true, so every flip reaches onToggled; only item id 1 is saved and
     * any other id is ignored.
     */
    public final ToggleThinkItem.ToggleButtonClickListener toggleListener = new ToggleThinkItem.ToggleButtonClickListener() {
        @Override
        public final boolean canToggle(int itemId, boolean toggled) {
            return true;
        }

        @Override
        public final void onToggled(int itemId, boolean toggled) {
            if (itemId == 1) {
                SharedPreferences pre = getSharedPreferences("main", 0);
                SharedPreferences.Editor editor = pre == null ? null : pre.edit();
                if (editor != null) {
                    // apply saves in the background, so no result is reported back to the toggle.
                    editor.putBoolean("always_notify_remind", toggled);
                    editor.apply();
                }
            }

        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_developer);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure titleConfigure = titleBar.getConfigure();
        titleConfigure.setTitle("Notification Reminder");
        titleConfigure.setLeftButton(m -> finish());
        titleConfigure.refresh();

        List ThinkItems = new ArrayList<>();

        SharedPreferences pre = getSharedPreferences("main", 0);
        boolean always = pre == null ? false : pre.getBoolean("always_notify_remind", false);

        // The id 1 given here is the one onToggled checks before saving.
        ToggleThinkItem toggleThinkItem = new ToggleThinkItem("Always Remind", this, always, 1);
        toggleThinkItem.setToggleButtonClickListener(toggleListener);

        ThinkItems.add(toggleThinkItem);

        ThinkList thinkList = findViewById(R.id.tl_main);
        ThinkItemAdapter adapter = new ThinkItemAdapter(ThinkItems);
        thinkList.setAdapter(adapter);
    }
}
