/*
 * Supplies a ViewPager2 with four AppListFragment pages, one per order type, and finds the live
 * ones again through the activity's fragment manager. createFragment passes each page its order
 * type and sort direction in its arguments. getFragmentByOrder and getAllFragments look only at
 * fragments the manager currently holds. updateFragmentVisibility uses that list to set each
 * adapter's loaded flag and loading view from the activity's selection state.
 */
package app.backup.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import appmanager.AppListFragment;

import appmanager.ui.AppManagerView;

import java.util.ArrayList;
import java.util.List;

public final class SortPagerAdapter extends FragmentStateAdapter {

    /**
     * Page position equals order type, so the page count is this array's length.
     */
    public static final int[] ORDER_TYPES = new int[]{
        0, 1, 2, 3
    };
    public final FragmentManager fragmentManager;

    public SortPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        fragmentManager = fragmentActivity.getSupportFragmentManager();
    }

    public AppListFragment getFragmentByOrder(int orderType) {
        int fragmentIndex;
        // Order types 0 to 3 map to themselves; any other value becomes -1 and matches no fragment
        // unless one has that orderType.
        switch (orderType) {
            case 0: {
                fragmentIndex = 0;
                break;
            }
            case 1: {
                fragmentIndex = 1;
                break;
            }
            case 2: {
                fragmentIndex = 2;
                break;
            }
            case 3: {
                fragmentIndex = 3;
                break;
            }
            default: {
                fragmentIndex = -1;
            }
        }
        // ViewPager2 creates pages on demand, so a page not yet created is not in this list and
        // the method returns null. The first matching fragment wins.
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (!(fragment instanceof AppListFragment)) {
                continue;
            }
            AppListFragment baseFragment = (AppListFragment) fragment;
            if (baseFragment.orderType == fragmentIndex) {
                return baseFragment;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return ORDER_TYPES.length;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        boolean sortAscending;
        AppListFragment fragment;
        int orderType = ORDER_TYPES[position];
        // Only order type 0 sorts ascending; types 1 to 3 sort descending.
        sortAscending = orderType == 0;
        fragment = new AppListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("order_type", orderType);
        bundle.putBoolean("is_sort_asc", sortAscending);
        fragment.setArguments(bundle);
        return fragment;
    }

    public ArrayList<AppListFragment> getAllFragments() {
        ArrayList<AppListFragment> fragments = new ArrayList<>();
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (!(fragment instanceof AppListFragment)) {
                continue;
            }
            AppListFragment appManagerFragment = (AppListFragment) fragment;
            fragments.add(appManagerFragment);
        }
        return fragments;
    }

    public void updateFragmentVisibility() {
        for (AppListFragment fragment : getAllFragments()) {
            FragmentActivity activity = fragment.getActivity();
            if (!(activity instanceof AppManagerView)) {
                continue;
            }
            // Fragments whose activity is not an AppManagerView, or whose loading view is null,
            // are skipped unchanged.
            boolean hasSelection = ((AppManagerView) activity).hasSelection();
            View loadingView = fragment.loadingView;
            if (loadingView == null) {
                continue;
            }
            // With a selection, the adapter's loaded flag is set and the loading view is shown.
            // Without one, loaded is cleared, which lets an empty list report itself empty, and
            // the view is hidden.
            if (hasSelection) {
                fragment.adapter.loaded = true;
                loadingView.setVisibility(View.VISIBLE);
            } else {
                fragment.adapter.loaded = false;
                loadingView.setVisibility(View.GONE);
            }
        }
    }
}
