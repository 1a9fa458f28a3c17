/*
 * Tells the grid how many columns each recycle-bin position fills. View type 2 fills the whole row
 * and every other position takes one column, with types read from the activity's adapter at layout
 * time.
 */
package app.recyclebin.ui;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alsato.boost.whatsappcleaner.ui.activity.FileRecycleBinActivity;

public final class FileRecycleBinSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final FileRecycleBinActivity activity;
    public final GridLayoutManager manager;

    public FileRecycleBinSpanSizeLookup(FileRecycleBinActivity activity, GridLayoutManager manager) {
        this.activity = activity;
        this.manager = manager;
    }

    @Override public final int getSpanSize(int position) {
        // Items of view type 2 take the full row
        boolean fullSpan;
        try {
            fullSpan = activity.adapter.getItemViewType(position) == 2;
        } catch (Exception e) {
            fullSpan = false;
        }
        if (fullSpan) {
            // With a span count of 4, a type-2 position returns 4 and so sits alone on its row.
            return manager.getSpanCount();
        } else {
            return 1;
        }
    }
}
