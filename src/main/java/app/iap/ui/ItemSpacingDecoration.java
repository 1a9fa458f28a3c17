/*
 * Adds a fixed bottom gap below every item of a RecyclerView except the last, giving even spacing
 * between rows and none after the final one.
 */
package app.iap.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;
    public ItemSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }
    @Override
    public final void getItemOffsets(@NonNull Rect outRect , @NonNull View view , @NonNull RecyclerView parent , @NonNull RecyclerView.State state) {
        // The cast requires a LinearLayoutManager, so any other manager type throws
        // ClassCastException. A missing manager leaves the offsets unchanged.
        LinearLayoutManager layoutManager = (LinearLayoutManager)parent.getLayoutManager();
        if(layoutManager == null) {
            return;
        }
        // The last position is taken from the manager's item count. A view with no adapter
        // position gets -1, which never matches the last position, so it gets the gap.
        final int position = parent.getChildAdapterPosition(view);
        final int lastItemPosition = layoutManager.getItemCount() - 1;
        if(position != lastItemPosition) {
            outRect.bottom = spacing;
        }
    }
}
