package viewholders;

import android.view.View;
import android.widget.Checkable;

import androidx.recyclerview.widget.RecyclerView;

import app.expandable.ExpandableAdapterBase;
import listeners.ChildSelectionHandler;
import ui.expandable.ChildGroup;
import ui.expandable.ExpandablePosition;

/**
 * View holder of a checkable child row. A tap flips the row's checkable, records the new state in
 * the child's group and tells the adapter's selection handler, which gets the state from before
 * the tap.
 */
public abstract class ChildViewHolderBase extends ChildViewHolder implements View.OnClickListener {
    /**
     * Set by the adapter when it creates the holder.
     */
    public ExpandableAdapterBase adapter;
    /**
     * Set by the adapter when it binds the holder.
     */
    public Checkable checkable;

    public ChildViewHolderBase(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public abstract Checkable getCheckable();

    @Override
    public void onClick(View v) {
        // Falls back to the subclass's view when the adapter has not bound one yet.
        if (checkable == null) {
            checkable = getCheckable();
        }
        // Read before the toggle, because the handler is told the state from before the tap.
        boolean wasChecked = checkable.isChecked();
        // The row flips on screen even when the tap cannot be tied to an adapter position below.
        checkable.toggle();
        int flatPosition = getBindingAdapterPosition();
        if (adapter == null || flatPosition == RecyclerView.NO_POSITION) {
            return;
        }
        ExpandablePosition position = adapter.expandableList.resolveFlatPosition(flatPosition);
        ChildGroup group = (ChildGroup) adapter.expandableList.getItem(position);
        // The group records the state after the tap, which is the opposite of wasChecked.
        group.setChildSelected(position.childPos, !wasChecked);
        ChildSelectionHandler handler = adapter.childSelectionHandler;
        if (handler != null) {
            handler.onChildSelectionChanged(wasChecked, group, position.childPos);
        }
    }
}
