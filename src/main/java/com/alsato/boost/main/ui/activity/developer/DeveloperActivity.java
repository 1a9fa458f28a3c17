/*
 * Builds a menu of developer screens from the two parallel arrays TITLES and SCREENS. Each row
 * gets its index as its id, and all rows share one click listener that looks that id up in SCREENS
 * and starts the matching activity. The two arrays must keep the same length and order, because a
 * title's position decides which screen it opens. The title bar's left button closes this screen.
 */
package com.alsato.boost.main.ui.activity.developer;

import android.content.Intent;
import android.os.Bundle;

import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import alsato.antivirus.boost.applock.R;
import app.base.ui.BaseActivity;
import app.core2.ThLogger;
import listitem.JunkItem;
import listitem.JunkItemFactory;
import listitem.ThinkItemAdapter;
import presenter.ActivityPresenter;

/**
 * Hidden developer screen, reached from the about screen once the developer door is open. Each
 * row opens one of the developer screens; the row id is the index into SCREENS.
 */
public class DeveloperActivity extends BaseActivity<ActivityPresenter> {
    public static final ThLogger LOG = new ThLogger("DeveloperActivity");

    /**
     * Entries pair with SCREENS by index, so index 7, "Junk Clean", opens
     * MireRiaDeveloperActivity. A title added without a matching screen still shows a row, but the
     * bounds check in the listener ignores taps on it.
     */
    public static final String[] TITLES = {"Misc Info", "Permissions", "Push", "Notification Reminder", "License",
            "Ads", "News", "Junk Clean", "Antivirus", "App Lock", "Battery", "Battery Saver", "Hibernate",
            "AlvaVel", "WhatsGarriRen", "Ads Debug"};

    public static final Class<?>[] SCREENS = {MiscInfoDebugActivity.class, PermissionsDeveloperActivity.class,
            PushDeveloperActivity.class, NotificationReminderDeveloperActivity.class, LicenseDeveloperActivity.class,
            com.alsato.boost.ads.ui.activity.AdsDeveloperActivity.class, com.alsato.boost.news.ui.activity.NewsDeveloperActivity.class,
            com.alsato.boost.mireria.ui.activity.MireRiaDeveloperActivity.class,
            com.alsato.boost.antivirus.ui.activity.AntivirusDeveloperActivity.class,
            com.alsato.boost.applock.ui.activity.AppLockDeveloperActivity.class,
            com.alsato.boost.battery.ui.activity.BatteryDeveloperActivity.class,
            com.alsato.boost.batterysaver.ui.activity.developer.BatterySaverDeveloperActivity.class,
            com.alsato.boost.batterysaver.ui.activity.HibernateDeveloperActivity.class,
            com.alsato.boost.alvavel.ui.activity.AlvaVelDeveloperActivity.class,
            com.alsato.boost.whatsappcleaner.ui.activity.WhatsGarriRenDeveloperActivity.class,
            com.alsato.boost.ads.AdsDebugActivity.class};

    /**
     * One listener serves every row. Only the row id is used to pick the screen; the list position
     * is ignored.
     */
    public final JunkItem.ItemClickListener itemClickListener = new JunkItem.ItemClickListener() {
        @Override
        public void onItemClick(int position, int id) {
            // Drops ids outside SCREENS. With 16 entries, only ids 0 to 15 open anything.
            if (id >= 0 && id < SCREENS.length) {
                startActivity(new Intent(DeveloperActivity.this, SCREENS[id]));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the same simple list layout that LicenseDeveloperActivity uses.
        setContentView(R.layout.activity_simple_developer);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure titleConfigure = titleBar.getConfigure();
        titleConfigure.setTitle("Developer");
        titleConfigure.setLeftButton(v -> finish());
        titleConfigure.refresh();

        List<JunkItem> items = new ArrayList<>();
        for (int i = 0; i < TITLES.length; i++) {
            // Passing the loop index as the item id is what ties each row to SCREENS[i] in the
            // listener.
            JunkItemFactory item = new JunkItemFactory(this, i, TITLES[i]);
            item.setThinkItemClickListener(itemClickListener);
            items.add(item);
        }
        ThinkList thinkList = findViewById(R.id.tl_main);
        thinkList.setAdapter(new ThinkItemAdapter(items));
    }
}
