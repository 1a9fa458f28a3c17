/*
 * Lets list rows be swiped away by forwarding ItemTouchHelper gestures to an ItemTouchAdapter,
 * which the constructor takes as a TelsaRaAdapter. Positions are read from each holder's binding
 * adapter position at the moment of the gesture and passed on unchanged.
 */
package app.norvodex;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.core2.ThLogger;

public class ItemTouchCallback extends ItemTouchHelper.Callback {
    public static final ThLogger LOG = ThLogger.forClass(ItemTouchCallback.class);

    /**
     * Receives gesture results as adapter positions, and onItemDismiss runs once a swipe
     * completes.
     */
    public interface ItemTouchAdapter {

        void onItemDismiss(int position);
        void onMove(int fromPosition, int toPosition);
    }

    public final ItemTouchAdapter adapter;
    public ItemTouchCallback(TelsaRaAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        return super.isLongPressDragEnabled();
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        LOG.logDebugText("=> getMovementFlags");
        // Drag flags are 0, so rows cannot be dragged and onMove is not reached through dragging.
        // The second argument sets the swipe directions.
        return ItemTouchHelper.Callback.makeMovementFlags(0, 48);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        LOG.logDebugText("=> onMove");
        int fromPosition = source.getBindingAdapterPosition();
        int toPosition = target.getBindingAdapterPosition();
        this.adapter.onMove(fromPosition, toPosition);
        return true;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        LOG.logDebugText("=> onSwiped");
        // The position may be NO_POSITION (-1) if the list changed during the gesture, so the
        // receiver must cope with a negative position.
        this.adapter.onItemDismiss(viewHolder.getBindingAdapterPosition());
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public final boolean isItemViewSwipeEnabled() {
        return super.isItemViewSwipeEnabled();
    }
}
