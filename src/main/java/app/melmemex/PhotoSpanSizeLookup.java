/*
 * Sets grid span sizes for the photo recycle bin list. Rows whose view type is 2 fill the whole
 * row; every other row takes one column.
 */
package app.melmemex;

import androidx.recyclerview.widget.GridLayoutManager;

import app.alvavel.ui.RecycledPhotoAdapter;

import com.alsato.boost.alvavel.ui.activity.PhotoRecycleBinActivity;

public final class PhotoSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final PhotoRecycleBinActivity activity;
    private final GridLayoutManager layoutManager;

    public PhotoSpanSizeLookup(PhotoRecycleBinActivity activity, GridLayoutManager layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        RecycledPhotoAdapter adapter = this.activity.adapter;
        // getClass() throws NullPointerException here if the activity has no adapter yet.
        adapter.getClass();
        boolean isHeader;
        try {
            isHeader = adapter.getItemViewType(position) == 2;
        } catch (Exception e) {
            isHeader = false;
        }
        // With a span count of 4, a type-2 row returns 4 and any other row returns 1.
        return isHeader ? this.layoutManager.getSpanCount() : 1;
    }
}
