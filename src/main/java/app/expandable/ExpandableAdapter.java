package app.expandable;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.database.FlatPositionMapper;
import java.util.ArrayList;
import java.util.List;
import ui.expandable.ExpandableGroup;
import ui.expandable.ExpandablePosition;
import controllers.ExpandCollapseController;
import listeners.ExpandCollapseListener;
import listeners.SelectionListener;
import viewholders.ChildViewHolder;
import viewholders.ExpandableGroupViewHolder;

/**
 * An {@link RecyclerView.Adapter} for an expandable list of items.
 *
 * @param <GVH> the type of {@link ExpandableGroupViewHolder} that will be used by this adapter.
 */
public abstract class ExpandableAdapter<GVH extends ExpandableGroupViewHolder, CVH extends ChildViewHolder, T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ExpandCollapseListener, SelectionListener
{

    public FlatPositionMapper expandableList;

    public ExpandCollapseController expandCollapseController;


    public ExpandableAdapter()
    {
        this(null);
    }

    public ExpandableAdapter(@Nullable List items)
    {
        super();
        this.expandableList = new FlatPositionMapper(items == null ? new ArrayList() : items, false);
        this.expandCollapseController = new ExpandCollapseController(this.expandableList, this);
    }

    @Override
    public final int getItemCount()
    {
        int previousFolder = 0;
        for (int i = 0; i < ((List) expandableList.primary).size(); i++) previousFolder += expandableList.getItemFlatSize(i);
        return previousFolder;
    }

    @Override
    public final int getItemViewType(int flatPosition)
    {
        ExpandablePosition expandablePosition = expandableList.resolveFlatPosition(flatPosition);
        return expandablePosition.type;
    }


    /**
     * Called to create a new {@link ExpandableGroupViewHolder} to represent
     * an {@link ExpandableGroup}.
     * <p>
     * <p>Note that this method will <b>not</b> be called to create {@link ChildViewHolder}
     * objects.<p/>
     *
     * @param parent   The parent {@link ViewGroup} for the new {@link ExpandableGroupViewHolder}.
     * @return A new ExpandableGroupViewHolder that holds a View of the group view type.
     */
    public abstract ExpandableGroupViewHolder onCreateGroupViewHolder(ViewGroup parent);


    /**
     * Instantiates CVH , easy way is call specific class's constructor
     */
    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);


    /**
     * Called to bind an {@link ExpandableGroupViewHolder} to an {@link ExpandableGroup} that it
     * represents.
     * <p>
     * <p>Note that this method will <b>not</b> be called to bind {@link ChildViewHolder}
     * objects.</p>
     *
     * @param groupViewHolder The GVH that should be bound to the group represented by
     * @param groupPos        The flat position of the {@link ExpandableGroup} that should be bound to
     *                        {@code groupViewHolder}
     */
    public abstract void onBindGroupViewHolder(GVH groupViewHolder, int groupPos, ExpandableGroup<T> group);


    /**
     * Binds a child view holder
     *
     * @param childViewHolder   The CVH that should be bound to the group represented by
     * @param group             parent/group of child whose data is being set
     * @param childIndex        index of child relative to group
     */
    public abstract void onBindChildViewHolder(CVH childViewHolder, int flatPositionChild, ExpandableGroup<T> group, int childIndex);


    public final List<? extends ExpandableGroup<T>> getGroups()
    {
        return (List) expandableList.primary;
    }

    public final ExpandableGroup<T> getItemAt(int flatPos)
    {
        ExpandablePosition expandablePosition = expandableList.resolveFlatPosition(flatPos);
        ExpandableGroup<T> expandablePositionItem = expandableList.getItem(expandablePosition);
        return expandablePositionItem;
    }


    public final boolean isGroupExpanded(int flatPosition)
    {
        FlatPositionMapper mapper = (FlatPositionMapper) expandCollapseController.flatMapper;

        ExpandablePosition expandablePosition = mapper.resolveFlatPosition(flatPosition);
        return ((boolean[]) mapper.secondary)[expandablePosition.groupPos];
    }

    public final boolean isGroupExpanded(ExpandableGroup<T> group)
    {
        FlatPositionMapper mapper = (FlatPositionMapper) expandCollapseController.flatMapper;

        final int groupIndex = ((List) mapper.primary).indexOf(group);
        return ((boolean[]) mapper.secondary)[groupIndex];
    }

    public final boolean toggleGroup(ExpandableGroup<T> group)
    {
        FlatPositionMapper mapper = (FlatPositionMapper) expandCollapseController.flatMapper;
        int position = mapper.getFlatPosition(group);
        ExpandablePosition expandablePosition = mapper.resolveFlatPosition(position);
        final boolean willExpand = ((boolean[]) mapper.secondary)[expandablePosition.groupPos];

        if (willExpand)
            expandCollapseController.collapse(expandablePosition);
        else
            expandCollapseController.expand(expandablePosition);
        return willExpand;
    }

    /**
     * Sets all groups in the adapter to be expanded.
     */
    public void expandAllGroups()
    {
        List<? extends ExpandableGroup<T>> groups = getGroups();
        if (groups == null) return;

        for (int i = groups.size() - 1; i >= 0; i--)
        {
            ExpandableGroup<T> group = groups.get(i);
            final boolean isExpanded = isGroupExpanded(group);
            if (!isExpanded) toggleGroup(group);
        }
    }

    /**
     * Change entire list for adapter
     *
     * @param groups - new list
     */
    public final void setGroups(List<? extends ExpandableGroup<T>> groups, boolean multiSelection)
    {
        expandableList = new FlatPositionMapper(groups, multiSelection);
        expandCollapseController = new ExpandCollapseController(this.expandableList, this);
    }


    /**
     * Binds the holder at the given flat position to its group or child.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param flatPosition The flat position of the item within the adapter's data set.
     */
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int flatPosition)
    {
        ExpandablePosition expandablePosition = expandableList.resolveFlatPosition(flatPosition);
        ExpandableGroup<T> expandablePositionItem = expandableList.getItem(expandablePosition);

        switch (expandablePosition.type)
        {
            case 1: // child
                onBindChildViewHolder((CVH) holder, flatPosition, expandablePositionItem, expandablePosition.childPos);
                break;
            case 2: // group
                onBindGroupViewHolder((GVH) holder, flatPosition, expandablePositionItem);
                break;
        }
    }


    /**
     * Creates a child holder for view type 1 and a group holder for view type 2.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(RecyclerView.ViewHolder, int)
     */
    @Override
    public final @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        switch (viewType)
        {
            case 1: // child
                return onCreateChildViewHolder(parent, viewType);

            case 2: // group
                ExpandableGroupViewHolder gvh = onCreateGroupViewHolder(parent);

                gvh.adapter = this;
                return gvh;

            default:
                throw new IllegalArgumentException("viewType is not valid");
        }
    }

    /**
     * A tap on a group row toggles that group. Returns true when the group is now expanded.
     */
    @Override
    public final boolean onGroupClick(int flatPosition)
    {
        return !toggleGroup(getItemAt(flatPosition));
    }

    /**
     * Rebinds the group's header and inserts its child rows.
     */
    @Override
    public final void onGroupExpanded(int positionStart, int itemCount)
    {
        notifyItemChanged(positionStart - 1);
        if (itemCount > 0) notifyItemRangeInserted(positionStart, itemCount);
    }

    /**
     * Rebinds the group's header and removes its child rows.
     */
    @Override
    public final void onGroupCollapsed(int positionStart, int itemCount)
    {
        notifyItemChanged(positionStart - 1);
        if (itemCount > 0) notifyItemRangeRemoved(positionStart, itemCount);
    }
}
