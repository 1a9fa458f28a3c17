/*
 * Builds the antivirus settings screen as a ThinkList with a real-time protection toggle, an
 * ignore-list entry and, when the IsVirusPatternUpdateEnabled config value allows it, a
 * pattern-update entry plus a debug-only reset entry. The toggle's state lives only in the
 * "antivirus" preferences file under is_realtime_monitor_enabled: onCreate reads it to draw the
 * toggle, and toggleListener writes each change back to the same key. Menu entries share
 * itemClickListener, and the list is handed to a ThinkItemAdapter only after every item has been
 * added.
 */
package com.alsato.boost.antivirus.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;

import app.base.ui.BaseActivity;

import ads.admob.MultiCallback;

import app.config.PrefsManager;

import presenter.ActivityPresenter;

import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ToggleThinkItem;
import com.welvelix.common.ui.view.TitleBar;

import listitem.JunkItem;
import listitem.JunkItemFactory;
import listitem.ThinkItemAdapter;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;

import model.ConfigKey;


public class AntivirusSettingsActivity extends BaseActivity<ActivityPresenter> {
    public static final int DEFAULT_FLAG = 0;

    /**
     * Item ids passed to each list item and compared by the listeners; onToggled tests against
     * ITEM_ID_TOGGLE_REAL_TIME_PROTECTION, so the ids must stay distinct.
     */
    private static final int ITEM_ID_TOGGLE_REAL_TIME_PROTECTION = 1;
    private static final int ITEM_ID_MENU_IGNORE_LIST = 2;
    private static final int ITEM_ID_MENU_CHECK_PATTER_UPDATE = 3;
    private static final int ITEM_ID_MENU_RESET_PATTERN_VERSION = 4;

    /**
     * One listener object set on the ignore-list, pattern-update and reset entries alike.
     */
    public final MultiCallback itemClickListener = new MultiCallback(this, 4);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_antivirus_settings);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure titleConfigure = titleBar.getConfigure();
        titleConfigure.setTitleRes(R.string.title_antivirus_settings);
        titleConfigure.setLeftButton(v -> finish());
        titleConfigure.refresh();

        // Items are shown in the order they are added here.
        ArrayList thinkItemList = new ArrayList<>();

        SharedPreferences antivirusSharedPreferences = getSharedPreferences("antivirus", MODE_PRIVATE);
        // A null preferences object or a missing key both count as enabled, so the toggle starts
        // on before anything has been stored.
        boolean virusMonitorEnabled = antivirusSharedPreferences == null ||
                antivirusSharedPreferences.getBoolean("is_realtime_monitor_enabled", true);
        ToggleThinkItem realtimeProtection
                = new ToggleThinkItem(getString(R.string.text_realtime_protection), this,
                virusMonitorEnabled, ITEM_ID_TOGGLE_REAL_TIME_PROTECTION);
        realtimeProtection.setComment(getString(R.string.comment_suggest_scan_virus_when_app_installed));
        // toggleListener is a field initialised at construction, so it is already set when
        // onCreate runs even though it is declared further down.
        realtimeProtection.setToggleButtonClickListener(toggleListener);
        thinkItemList.add(realtimeProtection);

        JunkItem ignoreListItem = new JunkItemFactory(this, ITEM_ID_MENU_IGNORE_LIST,
                getString(R.string.title_ignore_list));
        ignoreListItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(ignoreListItem);

        ConfigKey configKey = PrefsManager.getInstance().buildKey("app", "IsVirusPatternUpdateEnabled");
        // Defaults to true, so the update entry is shown when the config holds no value for this
        // key.
        boolean isVirusPatternUpdateEnabled = PrefsManager.getInstance().getBoolean(configKey, true);
        if (isVirusPatternUpdateEnabled) {
            JunkItem updatePatternItem = new JunkItemFactory(this, ITEM_ID_MENU_CHECK_PATTER_UPDATE, getString(R.string.text_check_virus_pattern));
            updatePatternItem.setThinkItemClickListener(itemClickListener);
            thinkItemList.add(updatePatternItem);

            // The reset entry is nested inside the update check, so it appears only in debug mode
            // and only when pattern updates are enabled.
            if (app.util.AppInstallUtils.isDebugMode(this)) {
                JunkItem resetPatterVersionItem = new JunkItemFactory(this, ITEM_ID_MENU_RESET_PATTERN_VERSION, "Reset Pattern Version");
                resetPatterVersionItem.setThinkItemClickListener(itemClickListener);
                thinkItemList.add(resetPatterVersionItem);
            }
        }

        ThinkItemAdapter thinkItemAdapter = new ThinkItemAdapter(thinkItemList);
        ThinkList thinkList = findViewById(R.id.tl_main);
        thinkList.setAdapter(thinkItemAdapter);
    }

    public final ToggleThinkItem.ToggleButtonClickListener toggleListener = new ToggleThinkItem.ToggleButtonClickListener() {

        @Override
        public boolean canToggle(int thinkItemId, boolean toggledOn) {
            // Every toggle request is accepted; nothing is vetoed before onToggled runs.
            return true;
        }

        @Override
        public void onToggled(int thinkItemId, boolean isOn) {
            // Any other toggle id is ignored, and the stored value is left unchanged.
            if (thinkItemId == ITEM_ID_TOGGLE_REAL_TIME_PROTECTION) {
                SharedPreferences antivirusPrefs = getSharedPreferences("antivirus", MODE_PRIVATE);
                SharedPreferences.Editor editor = antivirusPrefs == null ? null : antivirusPrefs.edit();
                if (editor != null) {
                    editor.putBoolean("is_realtime_monitor_enabled", isOn);
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so a later onCreate already reads the new value.
                    editor.apply();
                }
            }
        }
    };

}
