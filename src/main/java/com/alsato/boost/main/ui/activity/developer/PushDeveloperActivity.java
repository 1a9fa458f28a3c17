/*
 * Provides a developer toggle that subscribes to or unsubscribes from the push topic named test
 * and remembers the choice in the "main" preferences under subscribe_to_push_topic_test. onCreate
 * sets the toggle from the stored flag, false by default. Each change writes the flag first and
 * then calls PushManager with the new state.
 */
package com.alsato.boost.main.ui.activity.developer;

import android.content.SharedPreferences;
import android.os.Bundle;

import app.base.ui.BaseActivity;
import presenter.ActivityPresenter;
import app.push.PushManager;

import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ToggleThinkItem;
import com.welvelix.common.ui.view.TitleBar;

import listitem.ThinkItemAdapter;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.List;

public class PushDeveloperActivity extends BaseActivity<ActivityPresenter> {

    /**
     * canToggle always returns true, so every flip reaches onToggled, which acts only for item id
     * 100.
     */
    public final ToggleThinkItem.ToggleButtonClickListener toggleListener = new ToggleThinkItem.ToggleButtonClickListener() {
        @Override
        public final boolean canToggle(int itemId, boolean toggleStatus) {
            return true;
        }

        @Override
        public final void onToggled(int itemId, boolean toggleStatus) {
            if (itemId == 100) {

                SharedPreferences pre = PushDeveloperActivity.this.getSharedPreferences("main", 0);
                SharedPreferences.Editor editor = pre == null ? null : pre.edit();
                if (editor != null) {
                    // The flag is saved before the PushManager call, so the toggle shows this
                    // state on the next visit whatever that call does.
                    editor.putBoolean("subscribe_to_push_topic_test", toggleStatus);
                    editor.apply();
                }


                // true subscribes and false unsubscribes; PushManager.getInstance is called each
                // time with this activity as the context.
                if (toggleStatus) {
                    PushManager.getInstance(PushDeveloperActivity.this).subscribeTopicOrQueue("test");
                } else {
                    PushManager.getInstance(PushDeveloperActivity.this).unsubscribeTopicOrQueue("test");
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
        titleConfigure.setTitle("Push");
        titleConfigure.setLeftButton(v -> finish());
        titleConfigure.refresh();


        List ThinkItems = new ArrayList<>();

        SharedPreferences pre = getSharedPreferences("main", 0);
        boolean subscribed = pre == null ? false : pre.getBoolean("subscribe_to_push_topic_test", false);
        // Id 100 is the value onToggled checks.
        ToggleThinkItem toggleThinkItem = new ToggleThinkItem("Subscribe to Topic Test", this, subscribed, 100);
        toggleThinkItem.setToggleButtonClickListener(toggleListener);
        ThinkItems.add(toggleThinkItem);

        ThinkList thinkList = findViewById(R.id.tl_main);
        ThinkItemAdapter adapter = new ThinkItemAdapter(ThinkItems);
        thinkList.setAdapter(adapter);
    }
}
