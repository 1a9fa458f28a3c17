package viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder of a child row in an expandable list.
 */
public class ChildViewHolder extends RecyclerView.ViewHolder {

    /**
     * Plain holder with no click handling; ChildViewHolderBase adds the checkable tap.
     */
    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
