/*
 * Shows a privacy settings list with two rows: a privacy policy row and a toggle for allowing user
 * data collection. The toggle is backed by "is_collect_user_data_allowed" in the "main"
 * preferences, which defaults to true. Each toggle writes the new value, rebuilds the list so it
 * reads the stored value back, and logs an analytics event when collection is turned off.
 */
package com.alsato.boost.main.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import analytics.Analytics;
import app.base.ui.BaseActivity;
import app.ui.listener2.ClickListener;
import listitem.JunkItem;
import listitem.JunkItemFactory;
import listitem.ThinkItemAdapter;
import app.ads.UiCallbackAdapter;

import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ToggleThinkItem;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;

public class PrivacyActivity extends BaseActivity {
    /**
     * Field initialisers run at construction, so both listeners exist before onCreate calls
     * setupItems.
     */
    public final UiCallbackAdapter itemClickListener = new UiCallbackAdapter(this, 12);

    public final ToggleThinkItem.ToggleButtonClickListener toggleListener = new ToggleThinkItem.ToggleButtonClickListener() {
        @Override
        public boolean canToggle(int itemId, boolean isOn) {
            return true;
        }

        @Override
        public void onToggled(int itemId, boolean isOn) {
            // The list has one toggle, so the item id is not checked and the new state is stored
            // as is.
            SharedPreferences p = PrivacyActivity.this.getSharedPreferences("main", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = p == null ? null : p.edit();
            if (editor != null) {
                editor.putBoolean("is_collect_user_data_allowed", isOn);
                editor.apply();
            }

            // Rebuilding reads the value just written, so the row reflects what was stored.
            setupItems();
            if (!isOn) {
                Analytics.getInstance().logEvent("disable_allow_collect_data", null);
            }
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        TitleBar titleBar = this.findViewById(R.id.title_bar);
        TitleBar.TitleConfigure titleConfigure = titleBar.getConfigure();
        titleConfigure.setTitleRes(R.string.privacy);
        titleConfigure.setLeftButton(new ClickListener(this, 23));
        titleConfigure.refresh();

        setupItems();
    }

    public final void setupItems() {
        ArrayList items = new ArrayList<>();

        // Id 1 marks the policy row for itemClickListener; the toggle uses id 2.
        JunkItem privacy = new JunkItemFactory(this, 1, getString(R.string.privacy_policy));
        privacy.setThinkItemClickListener(itemClickListener);
        items.add(privacy);

        // Collection counts as allowed when the preferences or the key are missing.
        boolean enabled = true;
        SharedPreferences p = getSharedPreferences("main", Context.MODE_PRIVATE);
        if (p != null) {
            enabled = p.getBoolean("is_collect_user_data_allowed", true);
        }
        ToggleThinkItem enableCollectUserDataItem = new ToggleThinkItem(getString(R.string.desc_allow_collect_user_data), this,
                enabled, 2);
        enableCollectUserDataItem.setComment(getString(R.string.desc_allow_collect_user_data_details));
        enableCollectUserDataItem.setToggleButtonClickListener(toggleListener);
        items.add(enableCollectUserDataItem);

        // A new adapter replaces the old one on every call.
        ThinkItemAdapter adapter = new ThinkItemAdapter(items);
        ThinkList itemList = findViewById(R.id.tl_list);
        itemList.setAdapter(adapter);
    }
}
