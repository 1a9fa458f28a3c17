package com.alsato.boost.common.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter whose rows can be checked. Subclasses keep the selection; toggleCheck and
 * notifySelectChanged redraw the rows and tell the selection listener.
 */
public abstract class EditableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * May be null; changes are then only redrawn.
     */
    public SelectionListener selectionListener;

    public abstract boolean doSelectAll();

    public abstract boolean doUnSelectAll();

    /**
     * Flips the row's check; true when it changed.
     */
    public abstract boolean doToggleCheck(int position);

    public abstract boolean isAllSelected();

    public final void toggleCheck(int position) {
        // Nothing is redrawn or reported when the toggle changed nothing.
        if (doToggleCheck(position)) {
            // No payload, so the whole row is rebound.
            notifyItemChanged(position);
            if (selectionListener != null) {
                selectionListener.onSelectionChanged();
            }
        }
    }

    /**
     * The selection was replaced as a whole.
     */
    public final void notifySelectChanged() {
        // Redraws every row, since any of them may have changed.
        notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onSelectionChanged();
        }
    }

    public interface SelectionListener {
        void onSelectionChanged();
    }
}
