/*
 * Screen for the app usage diary. It has a title bar with a settings button, a two-tab pager for
 * today's and this year's usage, and a panel asking for usage access. Each onStart checks usage
 * access: when access is missing it shows the panel and hides the settings button. onStart also
 * records in the "app_diary" preferences that the screen was entered. An interstitial ad is
 * requested whenever the activity finishes.
 */
package com.alsato.boost.cysarel.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.core.AppAdsManager;

import app.ui.listener2.ClickListener;

import app.base.ui.BaseActivity;

import com.adtiny.core.AdManager;
import com.google.android.material.tabs.TabLayout;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import com.alsato.boost.cysarel.ui.fragment.TodayAppUsageFragment;
import com.alsato.boost.cysarel.ui.fragment.YearlyAppUsageFragment;

import java.util.ArrayList;

import presenter.ActivityPresenter;

import permission2.StoragePermissionHelper;

public class CysaRelActivity extends BaseActivity<ActivityPresenter> {
    public static final int INITIAL_STATE = 0;

    public View grantUsageView;
    public TitleBar titleBar;

    public TitleBar.TitleButtonInfo settingsItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_diary);

        // Title
        ArrayList<TitleBar.TitleButtonInfo> buttonInfos = new ArrayList<>();
        TitleBar.IconInfo settingsIconInfo = new TitleBar.IconInfo(R.drawable.ic_vector_setting);
        TitleBar.TextInfo titleTextInfo = new TitleBar.TextInfo(R.string.settings);
        // The settings button is kept in a field so onStart can change its visibility before
        // calling titleBar.updateButtons.
        settingsItem = new TitleBar.TitleButtonInfo(settingsIconInfo, titleTextInfo, new androidx.core.view.inputmethod.a_2(this, 9));
        buttonInfos.add(settingsItem);

        titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.title_app_diary);
        configure.setLeftButton(new com.facebook.login.d_2(this, 4));
        configure.setTitleButtonItems(buttonInfos);
        configure.refresh();

        ViewPager viewPager = findViewById(R.id.vp_content);
        // The adapter uses this activity's fragment manager and fills the tabs wired up below.
        CysaRelPagerAdapter cysaRelPagerAdapter = new CysaRelPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(cysaRelPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tl_tabs);
        tabLayout.setupWithViewPager(viewPager);

        grantUsageView = findViewById(R.id.v_grant_usage);
        Button grantButton = grantUsageView.findViewById(R.id.btn_grant);
        grantButton.setOnClickListener(new ClickListener(this, 3));
    }

    @Override
    public void onDestroy() {
        // Also called in onResume, so it runs each time the screen returns to the foreground and
        // once more on teardown.
        StoragePermissionHelper.dismiss(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        StoragePermissionHelper.dismiss(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Checked in onStart rather than onCreate, so the screen updates when the user returns
        // from granting access, with no need to recreate it.
        if (AppAdsManager.hasUsageAccess(this)) {
            grantUsageView.setVisibility(View.GONE);
            settingsItem.visible = true;
        } else {
            grantUsageView.setVisibility(View.VISIBLE);
            settingsItem.visible = false;
        }
        titleBar.updateButtons();

        // 记录用户进来过
        SharedPreferences preferences = getSharedPreferences("app_diary", MODE_PRIVATE);
        // Skipped when no preferences object is returned. apply writes asynchronously.
        SharedPreferences.Editor editor = preferences == null ? null : preferences.edit();
        if (editor != null) {
            editor.putBoolean("has_entered_app_diary", true);
            editor.apply();
        }
    }

    @Override
    public void finish() {
        // Requested before super.finish on every finish path, including the default back action,
        // which calls finish.
        AdManager.getInstance().showInterstitialAd(this, "I_CysaRel", null);
        super.finish();
    }

    /**
     * Fixed two-page adapter: position 0 is today's usage and any other position is yearly usage.
     * FragmentStatePagerAdapter may destroy and rebuild pages, so getItem returns a new fragment
     * on each call.
     */
    public static final class CysaRelPagerAdapter extends FragmentStatePagerAdapter {

        public final Context appContext;

        public CysaRelPagerAdapter(@NonNull Context context, FragmentManager fm) {
            super(fm);
            // The application context keeps the tab titles available without retaining the
            // activity.
            this.appContext = context.getApplicationContext();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            if (position == 0) {
                return new TodayAppUsageFragment();
            }
            return new YearlyAppUsageFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return appContext.getString(R.string.today);
            }
            return appContext.getString(R.string.this_year);
        }
    }
}
