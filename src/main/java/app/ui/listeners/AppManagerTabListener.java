/*
 * Tab listener for the app list. It shows the selected tab's custom view at full opacity and the
 * others at half. Tapping the current tab again reverses the matching fragment's sort order,
 * reloads its list and swaps the sort icon.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.ImageView;

import com.alsato.boost.appmanager.ui.activity.AppManagerActivity;
import com.google.android.material.tabs.TabLayout;

import appmanager.AppListFragment;

import alsato.antivirus.boost.applock.R;

public final class AppManagerTabListener implements TabLayout.OnTabSelectedListener {
    public final AppManagerActivity activity;
    public AppManagerTabListener(AppManagerActivity appManagerActivity) {
        this.activity = appManagerActivity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        if(customView != null) {
            customView.setAlpha(1.0F);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        if(customView != null) {
            customView.setAlpha(0.5F);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // The tab position maps to a fragment through the adapter's order lookup.
        AppListFragment filter = this.activity.sortPagerAdapter.getFragmentByOrder(tab.getPosition());
        filter.sortAscending = !filter.sortAscending;
        // Reloaded after the flag flips, so the list uses the new order.
        filter.loadApps();

        View customView = tab.getCustomView();
        if(customView != null) {
            ((ImageView)customView.findViewById(R.id.iv_sort)).setImageResource(filter.sortAscending ? R.drawable.ic_vector_sort_asc : R.drawable.ic_vector_sort_desc);
        }
    }
}
