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
public abstract class ExpandableAdapterBase<GVH extends ExpandableGroupViewHolder, CCVH extends ChildViewHolderBase, T> extends ExpandableAdapter<GVH, CCVH, T>
{
    public ChildSelectionHandler<T> childSelectionHandler;

    public CheckedChildPositions<T> checkedPositions = new CheckedChildPositions<>(expandableList, this);

    public ExpandableAdapterBase(@Nullable List items)
    {
        super(items);
    }

    public abstract ChildViewHolderBase onCreateChildViewHolder(ViewGroup parent);

    public abstract void onBindChildViewHolder(ChildViewHolderBase cvh, ChildGroup<T> childs, int childPos);


    @Override
    public final CCVH onCreateChildViewHolder(ViewGroup parent, int viewType)
    {
        ChildViewHolderBase vh  = onCreateChildViewHolder(parent);

        vh.adapter = this;
        return (CCVH) vh;
    }

    @Override
    public final void onBindChildViewHolder(CCVH holder, int flatPostionOfChild, ExpandableGroup<T> group, int childIndex)
    {
        final ChildViewHolderBase cvh = (ChildViewHolderBase) holder;

        ExpandablePosition parentAndChild = expandableList.resolveFlatPosition(flatPostionOfChild); // finds group to which child belongs and its relative position
        ChildGroup wrapper = (ChildGroup) ((List) checkedPositions.flattener.primary).get(parentAndChild.groupPos);
        boolean newValue = wrapper.checked[parentAndChild.childPos];

        (cvh.checkable = cvh.getCheckable()).setChecked(newValue);
        onBindChildViewHolder(cvh, (ChildGroup) group, childIndex);
    }
}
