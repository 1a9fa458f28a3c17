/*
 * Developer screen with a single toggle, "Hide Floating Window". Its starting state is read from
 * the "battery_saver" SharedPreferences file, and each change is written to the editor returned by
 * BatterySaverConfig.configProxy under the same key.
 */
package com.alsato.boost.batterysaver.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ToggleThinkItem;
import com.welvelix.common.ui.view.TitleBar;

import modules.cleaner.app.battery.business.BatterySaverConfig;
import permissionflow.TitleBackListener;
import app.base.ui.BaseActivity;
import listitem.ThinkItemAdapter;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.List;

public class HibernateDeveloperActivity extends BaseActivity {
    /**
     * canToggle always allows the switch; onToggled acts only on position 1, which is the id given
     * to the single item in onCreate.
     */
    public final ToggleThinkItem.ToggleButtonClickListener floatingWindowToggleListener = new ToggleThinkItem.ToggleButtonClickListener() {

        @Override
        public boolean canToggle(int position, boolean oldValue) {
            return true;
        }

        @Override
        public void onToggled(int position, boolean value) {
            switch (position) {
                case 1:
                    Context context = HibernateDeveloperActivity.this;
                    SharedPreferences.Editor editor = BatterySaverConfig.configProxy.openEditor(context);
                    // If no editor is returned, the new value is dropped and the switch will show
                    // the stored value the next time the screen opens.
                    if (editor != null) {
                        editor.putBoolean("hide_floating_window_enabled", value);
                        editor.apply();
                        break;
                    }
                    break;
            }

        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hibernate_developer);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitle(titleBar.getContext().getString(R.string.title_battery_saver));
        configure.setLeftButton(new TitleBackListener(this));
        configure.refresh();

        ThinkList thinkList = (ThinkList) findViewById(R.id.tl_main);
        List<ToggleThinkItem> items = new ArrayList<>();
        SharedPreferences sharedPreferences = getSharedPreferences("battery_saver", Context.MODE_PRIVATE);
        // The item id 1 must match the case in the listener; the switch is off when the
        // preferences are null or the key is missing.
        ToggleThinkItem item = new ToggleThinkItem(this, 1, "Hide Floating Window",
                sharedPreferences != null && sharedPreferences.getBoolean("hide_floating_window_enabled", false));
        item.setToggleButtonClickListener(floatingWindowToggleListener);
        items.add(item);

        thinkList.setAdapter(new ThinkItemAdapter(items));
    }
}
