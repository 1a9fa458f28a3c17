/*
 * Builds the rows once, in onCreate, from the ad manager's state at that moment, so the screen is
 * a snapshot and does not update when an ad loads later. Each value row goes through createItem,
 * the debugger row is added last, and the whole list is handed to the ThinkList through a
 * ThinkItemAdapter.
 */
package com.alsato.boost.ads;

import android.os.Bundle;

import com.adtiny.core.AdInterstitialController;
import com.adtiny.core.AdManager;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.List;

import ads.admob.MultiCallback;
import app.base.ui.BaseActivity;
import app.core.LicenseController;
import app.tasks.AdSettingsHolder;
import app.tasks.AdUnitConfig;
import listitem.JunkItem;
import listitem.JunkItemFactory;
import listitem.ThinkItemAdapter;

/**
 * Debug screen of the ad setup: the mediation and its state, the ad unit ids, whether each ad
 * format has an ad ready, and whether this user gets ads at all. Its last row opens the
 * mediation's own debugger (MultiCallback kind 3 handles the click).
 */
public class AdsDebugActivity extends BaseActivity {
    /**
     * The value rows use ids 1 to 12, so this id keeps the debugger row apart from them.
     */
    public static final int ITEM_ID_MEDIATION_DEBUGGER = 14;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_debug);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitle("Ads Debug");
        configure.setLeftButton(view -> finish());
        configure.refresh();

        // adUnitConfig stays null until AppOpenAdManager applies the remote-config unit ids, so
        // every unit-id row checks it and shows "(empty)" until then.
        AdManager adManager = AdManager.getInstance();
        AdInterstitialController controller = adManager.adController;
        AdUnitConfig unitConfig = adManager.adUnitConfig;

        List<JunkItem> items = new ArrayList<>();
        // Shows the controller's simple class name, with " (MAX)" added when useMax was set from
        // the ad config.
        items.add(createItem(1, "Mediation", controller == null ? "None"
                : controller.getClass().getSimpleName() + (adManager.useMax ? " (MAX)" : "")));
        items.add(createItem(2, "Initialized", String.valueOf(adManager.initialized)));
        items.add(createItem(3, "Pro (no ads)", String.valueOf(LicenseController.isPro(this))));
        items.add(createItem(4, "SDK Key", AdSettingsHolder.getInstance().sdkKey));
        items.add(createItem(5, "Interstitial Unit Id", unitConfig == null ? null : unitConfig.interstitialAdUnitId));
        items.add(createItem(6, "Native Unit Id", unitConfig == null ? null : unitConfig.nativeUnitId));
        items.add(createItem(7, "App Open Unit Id (MAX)", unitConfig == null ? null : unitConfig.maxAdUnitId));
        items.add(createItem(8, "App Open Unit Ids (AdMob)", unitConfig == null ? null : unitConfig.admobAdUnitId));
        items.add(createItem(9, "App Open Only AdMob", unitConfig == null ? null : String.valueOf(unitConfig.disableMax)));
        items.add(createItem(10, "Interstitial Ready", String.valueOf(adManager.isReady())));
        // The null checks come before isLoaded, so a missing controller or provider gives false
        // instead of a crash. The row also stays false until the ad manager is initialized,
        // whatever the provider reports.
        items.add(createItem(11, "Native Ready", String.valueOf(controller != null && controller.getNativeProvider() != null
                && adManager.initialized && controller.getNativeProvider().isLoaded())));
        items.add(createItem(12, "App Open Ready", String.valueOf(controller != null && controller.getAppOpenProvider() != null
                && adManager.initialized && controller.getAppOpenProvider().isLoaded())));

        // Built without createItem, so this row has a title and a click listener but no value
        // text.
        JunkItemFactory debuggerItem = new JunkItemFactory(this, ITEM_ID_MEDIATION_DEBUGGER, "Open Mediation Debugger");
        debuggerItem.setThinkItemClickListener(new MultiCallback(this, 3));
        items.add(debuggerItem);

        ThinkList thinkList = findViewById(R.id.tlv_diagnostic);
        thinkList.setAdapter(new ThinkItemAdapter(items));
    }

    /**
     * A null or empty value becomes "(empty)". For example, the SDK Key row reads "(empty)" while
     * sdkKey is unset.
     */
    public JunkItemFactory createItem(int id, String title, String value) {
        JunkItemFactory item = new JunkItemFactory(this, id, title);
        item.setValue(value == null || value.isEmpty() ? "(empty)" : value);
        return item;
    }
}
