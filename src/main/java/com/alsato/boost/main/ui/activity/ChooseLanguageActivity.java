/*
 * Language picker. It builds one list row per LANGUAGE_CODES entry, labels each with
 * ThinkHelper.getLanguageName and preselects the row that matches the "language" preference. Each
 * row's index equals its array index, so both the LanguageItem index and the adapter's selected
 * position point back into LANGUAGE_CODES. On a developer install, each name is followed by its
 * code in braces, for example "Português {pt}". All row taps go to the single shared
 * itemClickListener.
 */
package com.alsato.boost.main.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.listener2.ClickActionListener;
import app.base.ui.BaseActivity;
import app.ads.UiCallbackAdapter;
import listitem.JunkItem;
import listitem.LanguageAdapter;
import listitem.LanguageItem;
import app.core2.ThLogger;
import presenter.ActivityPresenter;
import textformat.ThinkHelper;
import app.util.AppInstallUtils;

public class ChooseLanguageActivity extends BaseActivity<ActivityPresenter> {
    public static final ThLogger LOG = new ThLogger("ChooseLanguageActivity");

    /**
     * One listener instance is shared by every language row.
     */
    public final UiCallbackAdapter itemClickListener = new UiCallbackAdapter(this, 10);
    /**
     * Index 0 is null and is the row with no code. Every later position is a row index, so
     * inserting or reordering entries shifts which row each code maps to.
     */
    public static final String[] LANGUAGE_CODES = new String[]
            {
                null,
                "en",
                "ar",
                "de",
                "es",
                "fr",
                "hi",
                "in",
                "it",
                "ja",
                "ko",
                "pt",
                "nl",
                "pl",
                "sv",
                "no",
                "da",
                "fi",
                "cs",
                "hu",
                "el",
                "th",
                "tr",
                "vi",
                "ru",
                "ro",
                "sr",
                "sk",
                "bg",
                "ms",
                "my",
                "kk",
                "zh",
                "zh_TW",
                "zh_HK"
            };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_language);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.change_language);
        configure.setLeftButton(new ClickActionListener(this, 17));
        configure.refresh();

        List<JunkItem> languageItems = new ArrayList<>();
        for (int index = 0; index < LANGUAGE_CODES.length; index++) {
            String languageName = ThinkHelper.getLanguageName(this, LANGUAGE_CODES[index]);
            // The null entry at index 0 never gets a code suffix.
            if (AppInstallUtils.isDeveloper(this) && LANGUAGE_CODES[index] != null) {
                languageName += " {" + LANGUAGE_CODES[index] + "}";
            }
            LanguageItem languageItem = new LanguageItem(this, index, languageName);
            languageItem.setThinkItemClickListener(itemClickListener);
            languageItems.add(languageItem);
        }

        ThinkList languageThinkList = findViewById(R.id.tlv_language);

        // Row 0 stays selected when no language is saved or the saved code matches no entry.
        int defaultSelectedPosition = 0;
        SharedPreferences prefs = getSharedPreferences("main", Context.MODE_PRIVATE);
        String currentUserLanguage = prefs != null ?
                prefs.getString("language", null) : null;
        if (currentUserLanguage != null) {
            // The loop starts at 1 to skip the null entry, so equals is always called on a
            // non-null code. For example, a saved "ja" selects index 9.
            for (int index = 1; index < LANGUAGE_CODES.length; index++) {
                if (LANGUAGE_CODES[index].equals(currentUserLanguage)) {
                    defaultSelectedPosition = index;
                    break;
                }
            }
        }

        languageThinkList.setAdapter(new LanguageAdapter(languageItems, defaultSelectedPosition));
    }
}
