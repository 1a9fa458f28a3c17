package app.expandable;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import java.util.List;

import listeners.ChildSelectionHandler;
import ui.expandable.ChildGroup;
import ui.expandable.ExpandableGroup;
import ui.expandable.ExpandablePosition;
import viewholders.ChildViewHolder;
import viewholders.ChildViewHolderBase;
import viewholders.ExpandableGroupViewHolder;

/**
 * Base class for the adapter corresponding to an expandable list of checkable items.
 *
 * @param <GVH> - Group view holder
 * @param <CCVH> - Child checkable view holder, will hold T
 * @param <T> - Child data element
 */
public abstract class ExpandableAdapterBase<GVH extends ExpandableGroupViewHolder, CCVH extends ChildViewHolderBase, T> extends ExpandableAdapter
{
    public ChildSelectionHandler<T> listener;

    public CheckedChildPositions<T> checkedPositions = new CheckedChildPositions<>(items, this);

    public ExpandableAdapterBase(@Nullable List items)
    {
        super(items);
    }

    public abstract ChildViewHolderBase newChildViewHolder(ViewGroup parent);

    public abstract void bindChildData(ChildViewHolderBase cvh, ChildGroup childs, int childPos);


    @Override
    public final ChildViewHolder createChildViewHolder(ViewGroup parent, int viewType)
    {
        ChildViewHolderBase vh  = newChildViewHolder(parent);

        vh.adapter = this;
        return vh;
    }

    @Override
    public final void bindChildViewHolder(ChildViewHolder holder, int flatPostionOfChild, ExpandableGroup group, int childIndex)
    {
        final ChildViewHolderBase cvh = (ChildViewHolderBase) holder;

        ExpandablePosition parentAndChild = items.resolveFlatPosition(flatPostionOfChild); // finds group to which child belongs and its relative position
        ChildGroup wrapper = (ChildGroup) ((List) checkedPositions.flattener.groups).get(parentAndChild.groupPos);
        boolean newValue = wrapper.checked[parentAndChild.childPos];

        (cvh.checkable = cvh.getCheckable()).setChecked(newValue);
        bindChildData(cvh, (ChildGroup) group, childIndex);
    }
}
