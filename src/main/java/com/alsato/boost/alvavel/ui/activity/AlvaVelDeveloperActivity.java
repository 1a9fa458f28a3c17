/*
 * Developer screen with a single switch for the similar-photo debug overlay. It shows the value
 * stored under show_debug_info in the similar_photo preferences and writes the new value back when
 * the switch is toggled. The image viewer reads the same key to decide whether to show its debug
 * text.
 */
package com.alsato.boost.alvavel.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.melmemex.AlvaVelDeveloperCloseListener;
import app.base.ui.BaseActivity;

import com.welvelix.common.ui.thinklist.ToggleThinkItem;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import listitem.ThinkItemAdapter;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;

public class AlvaVelDeveloperActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similar_photo_developer);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.title_similar_photos);
        configure.setLeftButton(new AlvaVelDeveloperCloseListener(this));
        configure.refresh();

        final ArrayList thinkItems = new ArrayList<>();
        SharedPreferences preferences = getSharedPreferences("similar_photo", Context.MODE_PRIVATE);
        // The trailing 1 is the item id that the listener's switch cases match on. A null
        // preferences object or an absent key leaves the switch off.
        ToggleThinkItem debugInfoItem = new ToggleThinkItem("Show Debug Info",
                this, preferences == null ? false : preferences.getBoolean("show_debug_info", false), 1);
        debugInfoItem.setToggleButtonClickListener(debugToggleListener);
        thinkItems.add(debugInfoItem);
        ThinkList thinkList = findViewById(R.id.tl_main);
        thinkList.setAdapter(new ThinkItemAdapter(thinkItems));
    }

    /**
     * Attached to the toggle item. canToggle allows every change for every id, and onToggled
     * persists the value only for item 1.
     */
    public final ToggleThinkItem.ToggleButtonClickListener debugToggleListener = new ToggleThinkItem.ToggleButtonClickListener() {

        @Override
        public boolean canToggle(int id, boolean z) {
            switch (id) {
                case 1: {
                    return true;
                }
                default: {
                    return true;
                }
            }
        }

        @Override
        public void onToggled(int id, boolean z) {
            switch (id) {
                case 1: {
                    // apply() updates the in-memory preferences at once and writes to disk
                    // asynchronously, so the image viewer sees the new value on its next launch.
                    SharedPreferences preferences = getSharedPreferences("similar_photo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences == null ? null : preferences.edit();
                    if (editor != null) {
                        editor.putBoolean("show_debug_info", z);
                        editor.apply();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
