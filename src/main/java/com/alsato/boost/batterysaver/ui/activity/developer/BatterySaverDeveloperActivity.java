/*
 * Developer menu with two rows, one for the default battery drain speed and one for the default
 * charge speed. Each row shows its value from AppInstallUtils, and both rows send clicks to the
 * same BatterySaverDeveloperItemClickListener. The listener can tell the rows apart by their ids,
 * 1 and 2.
 */
package com.alsato.boost.batterysaver.ui.activity.developer;

import android.os.Bundle;

import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import app.util.AppInstallUtils;
import permissionflow.TitleBackListener;
import modules.cleaner.app.battery.ui.activity.developer.BatterySaverDeveloperItemClickListener;
import app.base.ui.BaseActivity;
import listitem.JunkItem;
import listitem.JunkItemFactory;
import listitem.ThinkItemAdapter;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BatterySaverDeveloperActivity extends BaseActivity {
    /**
     * One listener instance built with this activity and shared by both rows.
     */
    public final JunkItem.ItemClickListener itemClickListener = new BatterySaverDeveloperItemClickListener(this);
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_developer);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitle("Battery Saver");
        configure.setLeftButton(new TitleBackListener(this));
        configure.refresh();

        ThinkList thinkList = (ThinkList) findViewById(R.id.tl_main);
        List<JunkItemFactory> items = new ArrayList<>();

        // A single variable is reused for each row; every factory is added to the list before the
        // variable is reassigned.
        JunkItemFactory developerSettings;

        //Battery drain speed
        developerSettings = new JunkItemFactory(this, 1, "Battery Drain Speed");
        developerSettings.setThinkItemClickListener(itemClickListener);
        // The speed is shown with two decimals in US format, so 0.5 becomes "0.50% per minute".
        developerSettings.setValue(String.format(Locale.US, "%.2f%% per minute", AppInstallUtils.getDefaultDrainSpeed(this)));
        items.add(developerSettings);

        //Battery charge speed
        developerSettings = new JunkItemFactory(this, 2, "Battery Charge Speed");
        developerSettings.setThinkItemClickListener(itemClickListener);
        developerSettings.setValue(String.format(Locale.US, "%.2f%% per minute", AppInstallUtils.getDefaultChargeSpeed(this)));
        items.add(developerSettings);

        // Rows appear in the order they were added: drain first, then charge.
        thinkList.setAdapter(new ThinkItemAdapter(items));
    }
}
