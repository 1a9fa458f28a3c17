/*
 * A debug screen that shows four ad-related settings in a list and saves each change as it
 * happens. In onCreate, three toggles are built with their saved values and one action item is
 * added. The two listener fields route clicks by item id. Toggle changes go to SettingsPrefs or
 * the AdsPreferences editor. The action item clears the ad show-times cache.
 */
package com.alsato.boost.ads.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.base.ui.BaseActivity;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ToggleThinkItem;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import listitem.JunkItem;
import listitem.JunkItemFactory;
import listitem.ThinkItemAdapter;

import lib.app.core.config.prefs.AdsPreferences;
import lib.common.base.ad.showtimes.cache.AdShowTimesCache;
import lib.common.base.ad.settings.SettingsPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Tools for AD debug
 */
public class AdsDeveloperActivity extends BaseActivity {

    /**
     * Each list item carries one of these ids, and the listeners switch on it, so the ids must
     * stay distinct.
     */
    private static final int ITEM_ID_USE_TEST_AD = 1;
    private static final int ITEM_ID_ALWAYS_SHOW_AD = 2;
    private static final int ITEM_ID_SHOW_TOAST_WHEN_SHOW_AD = 3;
    private static final int ITEM_ID_CLEAR_THINKAD_SHOW_TIMES_CACHE = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ads_debug);

        // TitleBar
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitle("Ads");
        configure.setLeftButton(view -> finish());
        // refresh is called after the title, left button and other settings are made, so the bar
        // shows them.
        configure.refresh();

        // ThinkList
        ThinkList thinkList = findViewById(R.id.tlv_diagnostic);
        // Items are added in this order: three toggles, then one action item.
        List<JunkItem> thinkListItemViews = new ArrayList<>();

        ToggleThinkItem itemViewToggle;
        itemViewToggle = new ToggleThinkItem(this, ITEM_ID_USE_TEST_AD, "Use Test Ads (Only Admob)",
                SettingsPrefs.getBoolean(this, "use_test_ad", false));
        itemViewToggle.setToggleButtonClickListener(toggleClickListener);
        thinkListItemViews.add(itemViewToggle);

        // Initial values are read from the "main" file, but changes are written through
        // AdsPreferences.getEditor. If getSharedPreferences returns null, the toggle starts off.
        SharedPreferences alwaysShowAdsPreferences = getSharedPreferences("main", MODE_PRIVATE);
        itemViewToggle = new ToggleThinkItem(this, ITEM_ID_ALWAYS_SHOW_AD, "Always Show Ads",
                    alwaysShowAdsPreferences != null
                            && alwaysShowAdsPreferences.getBoolean("always_show_ads", false));
        itemViewToggle.setToggleButtonClickListener(toggleClickListener);
        thinkListItemViews.add(itemViewToggle);

        SharedPreferences showToastPreferences = getSharedPreferences("main", MODE_PRIVATE);
        itemViewToggle = new ToggleThinkItem(this, ITEM_ID_SHOW_TOAST_WHEN_SHOW_AD, "Show Toast When Show Ad",
                showToastPreferences != null
                        && showToastPreferences.getBoolean("show_toast_when_show_ad", false));
        itemViewToggle.setToggleButtonClickListener(toggleClickListener);
        thinkListItemViews.add(itemViewToggle);

        // This item holds no on/off state. Its clicks go to itemClickListener instead of
        // toggleClickListener.
        JunkItemFactory itemViewOperation = new JunkItemFactory(this,
                ITEM_ID_CLEAR_THINKAD_SHOW_TIMES_CACHE, "Clear Think Ad Show Times Cache");
        itemViewOperation.setThinkItemClickListener(itemClickListener);
        thinkListItemViews.add(itemViewOperation);

        thinkList.setAdapter(new ThinkItemAdapter(thinkListItemViews));
    }


    /**
     * Field initializers run when the activity is constructed, before onCreate. So this listener
     * already exists when onCreate attaches it to the toggles.
     */
    public ToggleThinkItem.ToggleButtonClickListener toggleClickListener = new ToggleThinkItem.ToggleButtonClickListener() {
        @Override
        public boolean canToggle(int itemId, boolean isOn) {
            // Returning true lets every toggle flip without confirmation, so
            // onToggled below receives the new state for each item.
            return true;
        }

        @Override
        public void onToggled(int itemId, boolean isOn) {
            // An id that matches no case is ignored, and nothing is saved for it.
            switch (itemId) {
                case ITEM_ID_USE_TEST_AD:
                    SettingsPrefs.putBoolean(AdsDeveloperActivity.this, "use_test_ad", isOn);
                    break;
                case ITEM_ID_ALWAYS_SHOW_AD: {
                    // If the editor is null, nothing is stored and the toggle keeps its new state
                    // only on screen. apply writes in the background.
                    SharedPreferences.Editor editor = AdsPreferences.getEditor(AdsDeveloperActivity.this);
                    if (editor != null) {
                        editor.putBoolean("always_show_ads", isOn);
                        editor.apply();
                    }
                    break;
                }
                case ITEM_ID_SHOW_TOAST_WHEN_SHOW_AD: {
                    SharedPreferences.Editor editor = AdsPreferences.getEditor(AdsDeveloperActivity.this);
                    if (editor != null) {
                        editor.putBoolean("show_toast_when_show_ad", isOn);
                        editor.apply();
                    }
                    break;
                }
            }
        }
    };

    public JunkItem.ItemClickListener itemClickListener = new JunkItem.ItemClickListener() {
        @Override
        public void onItemClick(int position, int itemId) {
            switch (itemId) {
                case ITEM_ID_CLEAR_THINKAD_SHOW_TIMES_CACHE: {
                    // clear removes every key reachable through this editor, not just one counter.
                    // commit writes synchronously before the toast appears.
                    SharedPreferences.Editor editor = AdShowTimesCache.instance.configProxy.openEditor(AdsDeveloperActivity.this);
                    if (editor != null) {
                        editor.clear();
                        editor.commit();
                    }
                    // The toast appears even when the editor was null and nothing was cleared.
                    Toast.makeText(AdsDeveloperActivity.this, "Cleared!", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    };
}
