/*
 * Tells the protected-apps grid how many columns each position occupies. It asks the owning
 * fragment's adapter for that position's view type on every lookup.
 */
package applock.ui;

import androidx.recyclerview.widget.GridLayoutManager;

public final class AppListSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final GridLayoutManager layoutManager;
    public final AppLockAppListFragment fragment;

    public AppListSpanSizeLookup(AppLockAppListFragment fragment, GridLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // View type 1 takes a single cell, all others the whole row
        if (fragment.adapter.getItemViewType(position) == 1) {
            return 1;
        }
        // The fragment builds its grid with 4 spans, so any view type other than 1 returns 4 and
        // fills the row.
        return layoutManager.getSpanCount();
    }
}
