/*
 * Hosts three tabs (apps, sensitive permissions and special access) in a ViewPager2, with tab
 * titles taken from a list in the same order. The title bar switches between a plain title and
 * search. onStopped installs the search button and a listener that forwards typed text to the apps
 * tab's list filter. onStarted removes the buttons and returns to view mode, and titleListener
 * clears the filter when view mode comes back. The pager adapter's currentFragment is the shared
 * state that these listeners read and that onCreate restores. Each creation also writes entry data
 * to the "permission_manager" preferences.
 */
package com.alsato.boost.permissionmanager.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.constraintlayout.core.state.a_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.base.ui.BaseActivity;
import app.callback.ActionCallback;
import app.ui.listener2.ActivityClickListener;
import app.ui.listener2.ClickListener;
import app.permission.ui.PermissionAppFragment;
import app.permission.ui.PermissionLabelFragment;
import app.permission.ui.PermissionSpecialAccessFragment;
import app.core.CommonHelpers;
import app.core2.ThLogger;

import com.adtiny.core.AdManager;
import com.alsato.boost.permissionmanager.ui.persenter.PermissionManagerAppPresenter;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.List;

import tabtitles.TabTitleStrategy;

public class PermissionManagerMainActivity extends BaseActivity<PermissionManagerAppPresenter> implements ActionCallback
{
    public static final ThLogger logger = new ThLogger("PermissionManagerMainActivity");

    public TitleBar titleBar;

    public ContentPagerAdapter pagerAdapter;

    /**
     * View mode clears the search text and passes null to the apps tab's filter. Search mode only
     * logs. Any other mode closes the activity.
     */
    public final TitleBar.ModeChangeListener titleListener = new TitleBar.ModeChangeListener()
    {

        @Override
        public final void onModeChanged(TitleBar.TitleMode titleMode)
        {
            if (titleMode == TitleBar.TitleMode.View)
            {
                titleBar.setSearchText(null);
                //noinspection ConstantConditions
                if (pagerAdapter.currentFragment != null)
                {
                    // currentFragment stays null until the apps tab is created or found after a
                    // restore, so filtering before then is skipped.
                    pagerAdapter.currentFragment.adapter.filter.filter(null);
                }
            } else if (titleMode == TitleBar.TitleMode.Search)
            {
                logger.logDebugText("onTitle Mode changed to search");
            } else
            {
                finish();
            }
        }
    };


    /**
     * An empty button list removes the search button that onStopped adds. The bar is then forced
     * back to view mode.
     */
    @Override
    public final void onStarted()
    {
        //No search
        List<TitleBar.TitleButtonInfo> buttons = new ArrayList<>();
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleButtonItems(buttons);
        configure.refresh();

        titleBar.setTitleMode(TitleBar.TitleMode.View);

    }

    @Override
    public final void finish()
    {
        // Every exit through finish, including the mode listener's fallback, requests this
        // interstitial placement before closing.
        AdManager.getInstance().showInterstitialAd(this, "I_PermissionManager",null);
        super.finish();
    }
    @Override
    public final void onStopped()
    {
        List<TitleBar.TitleButtonInfo> titleButtons = new ArrayList<>();
        // onStopped rebuilds the button list each time, so repeated calls replace the button
        // rather than adding a second one.
        TitleBar.TitleButtonInfo searchButton = new TitleBar.TitleButtonInfo(
                new TitleBar.IconInfo(R.drawable.th_ic_vector_search),
                new TitleBar.TextInfo(R.string.search),
                new a_2(this, 21)
        );
        titleButtons.add(searchButton);

        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleButtonItems(titleButtons);
        titleBar.searchListener = (new TitleBar.SearchListener()
        {
            @Override
            public final void onLeftButtonClick()
            {
            }

            @Override
            public final void onSearchTextChanged(String text)
            {
                CommonHelpers.logInfo("onSearchTextChanged: ", text, logger);
                //noinspection ConstantConditions
                if (pagerAdapter.currentFragment != null)
                {
                    // Only the apps tab is filtered; the sensitive permission and special access
                    // tabs ignore the search text.
                    pagerAdapter.currentFragment.adapter.filter.filter(text);
                }
            }
        });

        titleBar.rightClickListener = new ActivityClickListener(this, 28);
        titleBar.modeListener = titleListener;
        // refresh runs last, after the search, right-click and mode listeners are all assigned.
        configure.refresh();

    }

    /**
     * Back first leaves search mode; it only exits the screen on a later press made in view mode.
     */
    @Override
    public final void onBackPressed()
    {
        if (titleBar.getTitleMode() == TitleBar.TitleMode.Search)
        {
            titleBar.setTitleMode(TitleBar.TitleMode.View);
        } else
        {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_permissionmanager_main);

        titleBar = findViewById(R.id.title_bar);

        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitle(getString(R.string.title_permission_manager));
        configure.setLeftButton(new ClickListener(this, 28));
        configure.refresh();

        // The title order must match createFragment's positions 0 to 2 and getItemCount's 3,
        // because the mediator pairs tabs with pages by index.
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.apps));
        tabTitles.add(getString(R.string.title_sensitive_permissions));
        tabTitles.add(getString(R.string.text_permission_manager_special_access));

        ViewPager2 viewPager = findViewById(R.id.vp_content);
        pagerAdapter = new ContentPagerAdapter(this);
        // Scans the fragments already held by the manager so that currentFragment points at an
        // existing apps tab. If more than one is found, the last one wins.
        for (Fragment fragment : getSupportFragmentManager().getFragments())
        {
            if (fragment instanceof PermissionAppFragment)
            {
                pagerAdapter.currentFragment = (PermissionAppFragment) fragment;
            }
        }
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tl_tabs);
        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager, new TabTitleStrategy(
                tabTitles));

        mediator.attach();


        // The flag is written only on a fresh start, not when the activity is recreated from saved
        // state. Nothing here ever sets it back to false.
        if (savedInstanceState == null)
        {
            SharedPreferences sharedPreferences = getSharedPreferences("permission_manager", Context.MODE_PRIVATE);

            SharedPreferences.Editor lock = sharedPreferences == null
                    ? null : sharedPreferences.edit();
            if (lock != null)
            {
                lock.putBoolean("has_entered_permission_manager", true);
                lock.apply();
            }
        }

        // Unlike the flag, the entry time is overwritten on every onCreate, including recreations.
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferences sharedPreferences = getSharedPreferences("permission_manager", Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = sharedPreferences == null ? null : sharedPreferences.edit();
        if (edit != null)
        {
            edit.putLong("permission_manager_last_entry_time", currentTimeMillis);
            edit.apply();
        }
    }


    public static final class ContentPagerAdapter extends FragmentStateAdapter
    {
        public PermissionAppFragment currentFragment = null;

        public ContentPagerAdapter(@NonNull FragmentActivity fragmentActivity)
        {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public final Fragment createFragment(int position)
        {
            switch (position)
            {
                case 0:
                {
                    // Position 0 updates currentFragment; a restored apps tab is picked up in
                    // onCreate. If the pager rebuilds the apps tab,
                    // the field points at the newest instance.
                    currentFragment = new PermissionAppFragment();
                    return currentFragment;
                }
                case 1:
                    return new PermissionLabelFragment();
                case 2:
                    return new PermissionSpecialAccessFragment();
            }
            // A position outside 0 to 2 gets a fresh apps tab that is not stored in
            // currentFragment, so search would not reach it.
            return new PermissionAppFragment();
        }

        @Override
        public final int getItemCount()
        {
            // Must equal the three titles built in onCreate.
            return 3;
        }
    }
}
