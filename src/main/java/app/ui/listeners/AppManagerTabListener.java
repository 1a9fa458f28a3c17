package app.ui.listeners;

import android.view.View;
import android.widget.ImageView;

import com.alsato.boost.appmanager.ui.activity.AppManagerActivity;
import com.google.android.material.tabs.TabLayout;

import appmanager.AppListFragment;

import alsato.antivirus.boost.applock.R;

/**
 * Dims unselected tab views, restores full opacity on selection, and flips the sort order when an
 * already-selected tab is tapped again.
 */
public final class AppManagerTabListener implements TabLayout.d_2{
    public final AppManagerActivity activity;
    public AppManagerTabListener(AppManagerActivity appManagerActivity) {
        this.activity = appManagerActivity;
    }

    @Override
    public void a(TabLayout.g_2 tab) {
        View customView = tab.e;
        if(customView != null) {
            customView.setAlpha(1.0F);
        }
    }

    @Override
    public void b(TabLayout.g_2 tab) {
        View customView = tab.e;
        if(customView != null) {
            customView.setAlpha(0.5F);
        }
    }

    @Override
    public void c(TabLayout.g_2 tab) {
        AppListFragment filter = this.activity.pagerAdapter.getFragment(tab.d);
        // The order is toggled before reloading, so the icon below matches the list that is being
        // loaded.
        filter.sortAscending = !filter.sortAscending;
        filter.loadApps();

        View customView = tab.e;
        // Tabs without a custom view still re-sort; only the icon update is skipped.
        if(customView != null) {
            ((ImageView)customView.findViewById(R.id.iv_sort)).setImageResource(filter.sortAscending ? R.drawable.ic_vector_sort_asc : R.drawable.ic_vector_sort_desc);
        }
    }
}
