/*
 * Lists the stored license's type and source, plus whether LicenseController reports pro, as
 * read-only info rows. Below them is one clickable row with id 1, handled by itemClickListener.
 * All values are read once in onCreate, so the rows do not change after that click until the
 * screen is created again.
 */
package com.alsato.boost.main.ui.activity.developer;

import android.os.Bundle;

import androidx.constraintlayout.core.state.a_2;

import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import alsato.antivirus.boost.applock.R;
import app.base.ui.BaseActivity;
import app.core.LicenseController;
import app.license.LicenseManager;
import app.ui.listener2.ActivityClickListener;
import billing.LicenseInfo;
import billing.LicenseNames;
import listitem.InfoThinkItem;
import listitem.JunkItem;
import listitem.JunkItemFactory;
import listitem.ThinkItemAdapter;
import presenter.ActivityPresenter;

/**
 * Developer screen of the license: shows the stored license and offers to clear it (row 1), which
 * leaves the app free.
 */
public class LicenseDeveloperActivity extends BaseActivity<ActivityPresenter> {

    public final a_2 itemClickListener = new a_2(this, 18);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_developer);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure titleConfigure = titleBar.getConfigure();
        titleConfigure.setTitle("License");
        titleConfigure.setLeftButton(new ActivityClickListener(this, 20));
        titleConfigure.refresh();

        List<JunkItem> items = new ArrayList<>();
        // loadLicense can return null. Both license rows then show "None" rather than failing.
        LicenseInfo license = LicenseManager.getInstance(this).loadLicense();
        items.add(new InfoThinkItem(this, "License Type", license == null ? "None" : String.valueOf(license.getLicenseType())));
        items.add(new InfoThinkItem(this, "License Source", license == null ? "None" : LicenseNames.getStoreKeyName(license.licenseSourceType)));
        // This value comes from LicenseController, not from the loaded license, so it can be shown
        // even when the license rows say "None".
        items.add(new InfoThinkItem(this, "Is Pro", String.valueOf(LicenseController.isPro(this))));

        // This is the only clickable row. Its id 1 is the value itemClickListener receives.
        JunkItemFactory clearItem = new JunkItemFactory(this, 1, "Clear License");
        clearItem.setThinkItemClickListener(itemClickListener);
        items.add(clearItem);

        ThinkList thinkList = findViewById(R.id.tl_main);
        thinkList.setAdapter(new ThinkItemAdapter(items));
    }
}
