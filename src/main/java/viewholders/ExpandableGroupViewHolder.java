package viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import listeners.SelectionListener;

/**
 * View holder of a group row in an expandable list. A tap on the row asks the adapter to expand or
 * collapse the group, then plays expand() or collapse(), which subclasses override to animate.
 */
public class ExpandableGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Set by the adapter when it creates the holder.
     */
    public SelectionListener adapter;

    public ExpandableGroupViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // NO_POSITION while the adapter is changing its items; such a tap is ignored.
        int position = getBindingAdapterPosition();
        if (adapter == null || position == RecyclerView.NO_POSITION) {
            return;
        }
        // A true result means the group is now expanded.
        if (adapter.onGroupClick(position)) {
            expand();
        } else {
            collapse();
        }
    }

    /**
     * Empty by default, so the row changes without animation.
     */
    public void expand() {
    }

    public void collapse() {
    }
}
