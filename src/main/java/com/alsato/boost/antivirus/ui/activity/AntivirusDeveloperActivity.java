/*
 * A developer settings screen with two switches stored in the "virus_scan" preferences and a
 * "Clean DB" item. addSettingsItems rebuilds the whole list from the stored values. It runs on
 * create and again after every toggle, so each switch always shows what is saved. Toggle ids 2 and
 * 3 link each switch to its preference key.
 */
package com.alsato.boost.antivirus.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ToggleThinkItem;
import com.welvelix.common.ui.view.TitleBar;

import listitem.JunkItem;
import listitem.JunkItemFactory;
import listitem.ThinkItemAdapter;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;

import app.base.ui.BaseActivity;

import presenter.ActivityPresenter;

import app.ui.listener2.ClickListener;

public class AntivirusDeveloperActivity extends BaseActivity<ActivityPresenter> {
    public static final int DEFAULT_ID = 0;
    /**
     * canToggle allows every change. onToggled writes the new state under the key chosen by id: 2
     * is the procedure toast and 3 is the server-corrupted toast. Any other id is ignored.
     */
    public final ToggleThinkItem.ToggleButtonClickListener toggleListener =
            new ToggleThinkItem.ToggleButtonClickListener() {
                @Override
                public final boolean canToggle(int id, boolean isToggleOn) {
                    return true;
                }

                @Override
                public final void onToggled(int id, boolean isToggleOn) {
                    SharedPreferences.Editor edit;
                    SharedPreferences sharedPreferences;
                    if (id == 2) {
                        sharedPreferences = AntivirusDeveloperActivity.this.getSharedPreferences("virus_scan", 0);
                        // A missing preferences file or editor skips the write but still rebuilds
                        // the list.
                        edit = sharedPreferences == null ? null : sharedPreferences.edit();
                        if (edit != null) {
                            edit.putBoolean("should_show_procedure_toast", isToggleOn);
                            edit.apply();
                        }
                        // apply() updates the in-memory preferences at once, so the rebuilt list
                        // reads the new value even before it reaches disk.
                        AntivirusDeveloperActivity.this.addSettingsItems();
                    } else if (id == 3) {
                        sharedPreferences = AntivirusDeveloperActivity.this.getSharedPreferences("virus_scan", 0);
                        edit = sharedPreferences == null ? null : sharedPreferences.edit();
                        if (edit != null) {
                            edit.putBoolean("should_toast_server_corrupted", isToggleOn);
                            edit.apply();
                        }

                        AntivirusDeveloperActivity.this.addSettingsItems();
                    }
                }
            };
    /**
     * Click handler attached to the "Clean DB" item below.
     */
    public final androidx.constraintlayout.core.state.a_2 itemClickListener = new androidx.constraintlayout.core.state.a_2(this, 7);

    public final void addSettingsItems() {
        ToggleThinkItem toggleThinkItem;
        ArrayList arrayList = new ArrayList();
        SharedPreferences sharedPreferences = getSharedPreferences("virus_scan", 0);
        // When the preferences are unavailable or the key is absent, the switch starts off.
        toggleThinkItem = new ToggleThinkItem("Show Scan Procedure Toast", this, sharedPreferences == null ? false : sharedPreferences.getBoolean("should_show_procedure_toast", false), 2);
        toggleThinkItem.setToggleButtonClickListener(this.toggleListener);
        arrayList.add(toggleThinkItem);
        // The Clean DB entry uses id 1, so it can't clash with the toggle ids 2 and 3.
        JunkItem cleanDbItem = new JunkItemFactory(this, 1, "Clean DB");
        cleanDbItem.setThinkItemClickListener(this.itemClickListener);
        arrayList.add(cleanDbItem);
        SharedPreferences sharedPreferences2 = getSharedPreferences("virus_scan", 0);
        boolean toastServerCorrupted;
        if (sharedPreferences2 == null) {
            toastServerCorrupted = false;
        } else {
            toastServerCorrupted = sharedPreferences2.getBoolean("should_toast_server_corrupted", false);
        }
        toggleThinkItem = new ToggleThinkItem("Toast when server corrupted", this, toastServerCorrupted, 3);
        toggleThinkItem.setToggleButtonClickListener(this.toggleListener);
        arrayList.add(toggleThinkItem);
        ((ThinkList) findViewById(R.id.tl_main)).setAdapter(new ThinkItemAdapter(arrayList));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_simple_developer);
        TitleBar.TitleConfigure configure = ((TitleBar) findViewById(R.id.title_bar)).getConfigure();
        configure.setTitle("Antivirus");
        configure.setLeftButton(new ClickListener(this, 1));
        configure.refresh();
        addSettingsItems();
    }
}
