/*
 * Sets how many grid columns each adapter position spans. Item types 3 and 4 take one cell, and
 * every other type fills the whole row. The adapter is read from the activity on each call.
 */
package app.melmemex;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alsato.boost.alvavel.ui.activity.AlvaVelMainActivity;

import listadapter.GroupedRecyclerAdapter;

public final class PhotoSpanSizeLookup2 extends GridLayoutManager.SpanSizeLookup {
    public final AlvaVelMainActivity activity;
    public final GridLayoutManager layoutManager;

    public PhotoSpanSizeLookup2(AlvaVelMainActivity activity, GridLayoutManager layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    @Override
    public final int getSpanSize(int position) {
        GroupedRecyclerAdapter photoListAdapter = this.activity.adapter;
        GridLayoutManager gridLayoutManager = this.layoutManager;
        boolean singleSpan = false;
        int itemType = photoListAdapter.getItemType(position);
        if (itemType == 3 || itemType == 4) {
            singleSpan = true;
        }
        // With a span count of 4, a type-3 item gets 1 and any other type gets 4.
        return singleSpan ? 1 : gridLayoutManager.getSpanCount();
    }
}
