/*
 * Builds the settings screen from two ThinkList views: an advanced list with two entries, and a
 * general list with temperature unit, language, privacy policy and about. Every row gets the same
 * click listener and a numeric id. The general list's adapter is kept so that onStart can find the
 * language row by id 102 and refresh its text from the stored language preference. A nested dialog
 * fragment offers the two temperature units as a list.
 */
package com.alsato.boost.main.ui.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alsato.boost.main.ui.presenter.SettingsPresenter;
import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import listitem.JunkItem;
import listitem.JunkItemFactory;
import listitem.ThinkItemAdapter;

import alsato.antivirus.boost.applock.R;

import app.ui.listener2.ActionClickListener;

import java.util.ArrayList;

import app.util.AppInstallUtils;

import textformat.ThinkHelper;

import mvp.PresenterBinding;

import app.base.ui.BaseActivity;

@PresenterBinding(SettingsPresenter.class)
public class SettingsActivity extends BaseActivity {

    public static final int DEFAULT_VALUE = 0;
    public ThinkItemAdapter adapter;
    /**
     * One listener instance is shared by every row in both lists.
     */
    public final androidx.core.view.inputmethod.a_2 callbackDispatcher = new androidx.core.view.inputmethod.a_2(this, 15);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure titleConfigure = titleBar.getConfigure();
        titleConfigure.setTitleRes(com.tapjoy.sdk.R.string.settings);
        titleConfigure.setLeftButton(
                new com.facebook.login.d_2(this, 16));
        titleConfigure.refresh();

        ArrayList<JunkItem> thinkItems;
        JunkItem thinkItem;

        thinkItems = new ArrayList<>();
        // Ids 4 and 5 identify the advanced rows; the general rows use 101 to 104.
        thinkItem = new JunkItemFactory(this,4, getString(R.string.title_notification_setting));
        thinkItem.setThinkItemClickListener(callbackDispatcher);
        thinkItems.add(thinkItem);

        thinkItem = new JunkItemFactory(this,5, getString(R.string.title_antivirus_settings));
        thinkItem.setThinkItemClickListener(callbackDispatcher);
        thinkItems.add(thinkItem);

        ThinkItemAdapter advancedItemsAdapter = new ThinkItemAdapter(thinkItems);
        ThinkList advancedThinkList = findViewById(R.id.tl_advanced);
        advancedThinkList.setAdapter(advancedItemsAdapter);

        initGeneralItems();
    }

    public final void initGeneralItems() {
        ArrayList<JunkItem> thinkItems = new ArrayList<>();

        JunkItemFactory temperatureUnitItem = new JunkItemFactory(this,101, getString(R.string.item_text_temperature_unit));
        int temperatureUnit = AppInstallUtils.getTemperatureUnit(this);
        // 1 is shown as Celsius, anything else as Fahrenheit
        temperatureUnitItem.setValue(temperatureUnit == 1 ? "\u2103" : "\u2109");

        temperatureUnitItem.setThinkItemClickListener(callbackDispatcher);
        thinkItems.add(temperatureUnitItem);

        JunkItemFactory languageItem = new JunkItemFactory(this,102, getString(R.string.change_language));
        languageItem.setValue(getLanguageName());
        languageItem.setThinkItemClickListener(callbackDispatcher);
        thinkItems.add(languageItem);

        JunkItem privacyPolicyItem = new JunkItemFactory(this,103, getString(R.string.privacy_policy));
        privacyPolicyItem.setThinkItemClickListener(callbackDispatcher);
        thinkItems.add(privacyPolicyItem);

        JunkItem aboutItem = new JunkItemFactory(this,104, getString(R.string.about));
        aboutItem.setThinkItemClickListener(callbackDispatcher);
        thinkItems.add(aboutItem);

        // Only the general list's adapter is stored, so lookups by id in onStart can reach rows
        // 101 to 104 but not the advanced rows.
        adapter = new ThinkItemAdapter(thinkItems);
        ThinkList generalThinkList = findViewById(R.id.tl_general);
        generalThinkList.setAdapter(adapter);
    }

    @Override
    public final void onStart() {
        super.onStart();

        // onStart runs after onCreate, so the adapter is already set; the cast holds because row
        // 102 is built as a JunkItemFactory. Re-reading the name here lets a language stored while
        // this screen was hidden show up when it returns.
        JunkItemFactory item = (JunkItemFactory) adapter.getItemById(102);
        item.setValue(getLanguageName());
    }

    /**
     * Reads the stored language code from the main preferences and returns its display name if it
     * matches a known code, otherwise the name for a null code. The loop starts at index 1, so a
     * stored value equal to entry 0, a missing preference or an unknown code all fall through to
     * the null lookup.
     */
    public final String getLanguageName() {
        SharedPreferences recSettings = getSharedPreferences("main", 0);
        String languageCode = recSettings == null ? null : recSettings.getString("language", null);
        for (int i = 1; i < ChooseLanguageActivity.LANGUAGE_CODES.length; i++) {
            String languageCodeItem = ChooseLanguageActivity.LANGUAGE_CODES[i];
            if (languageCodeItem.equals(languageCode)) {
                return ThinkHelper.getLanguageName(this, languageCodeItem);
            }
        }

        return ThinkHelper.getLanguageName(this, null);
    }

    /**
     * Single-choice dialog for the temperature unit; the item list and click handler are attached
     * by assigning the builder's fields directly before create.
     */
    public static class TemperatureUnitDialogFragment extends CommonDialogFragment<SettingsActivity> {

        public static final int DEFAULT_VALUE = 0;

        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {

            final ArrayList<CommonDialogFragment.ListItem> listItems = new ArrayList<>();
            // Celsius is list position 0 and Fahrenheit position 1.
            listItems.add(new CommonDialogFragment.ListItem("\u2103"));
            listItems.add(new CommonDialogFragment.ListItem("\u2109"));

            final CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(getActivity());
            builder.setTitle(R.string.item_text_temperature_unit);
            ActionClickListener dialogClickListener = new ActionClickListener(this, 3);
            builder.listItems = listItems;
            builder.itemListener = dialogClickListener;
            return builder.create();
        }
    }
}
