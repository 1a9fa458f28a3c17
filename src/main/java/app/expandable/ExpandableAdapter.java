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

    public FlatPositionMapper items;

    public ExpandCollapseController expandCollapseController;


    public ExpandableAdapter()
    {
        this(null);
    }

    public ExpandableAdapter(@Nullable List items)
    {
        super();
        this.items = new FlatPositionMapper(items == null ? new ArrayList() : items, false);
        this.expandCollapseController = new ExpandCollapseController(this.items, this);
    }

    @Override
    public final int getItemCount()
    {
        int previousFolder = 0;
        for (int i = 0; i < ((List) items.groups).size(); i++) previousFolder += items.getItemFlatSize(i);
        return previousFolder;
    }

    @Override
    public final int getItemViewType(int flatPosition)
    {
        ExpandablePosition expandablePosition = items.resolveFlatPosition(flatPosition);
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
    public abstract ExpandableGroupViewHolder createGroupViewHolder(ViewGroup parent);


    /**
     * Instantiates CVH , easy way is call specific class's constructor
     */
    public abstract CVH createChildViewHolder(ViewGroup parent, int viewType);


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
    public abstract void bindGroupViewHolder(GVH groupViewHolder, int groupPos, ExpandableGroup<T> group);


    /**
     * Binds a child view holder
     *
     * @param childViewHolder   The CVH that should be bound to the group represented by
     * @param group             parent/group of child whose data is being set
     * @param childIndex        index of child relative to group
     */
    public abstract void bindChildViewHolder(CVH childViewHolder, int flatPositionChild, ExpandableGroup<T> group, int childIndex);


    public final List<? extends ExpandableGroup<T>> getGroups()
    {
        return (List) items.groups;
    }

    public final ExpandableGroup<T> getItemAt(int flatPos)
    {
        ExpandablePosition expandablePosition = items.resolveFlatPosition(flatPos);
        ExpandableGroup<T> expandablePositionItem = items.getItem(expandablePosition);
        return expandablePositionItem;
    }


    public final boolean isExpandedAt(int flatPosition)
    {
        FlatPositionMapper mapper = (FlatPositionMapper) expandCollapseController.flatMapper;

        ExpandablePosition expandablePosition = mapper.resolveFlatPosition(flatPosition);
        return ((boolean[]) mapper.expandedGroupIndexes)[expandablePosition.groupPos];
    }

    public final boolean isGroupExpanded(ExpandableGroup<T> group)
    {
        FlatPositionMapper mapper = (FlatPositionMapper) expandCollapseController.flatMapper;

        final int groupIndex = ((List) mapper.groups).indexOf(group);
        return ((boolean[]) mapper.expandedGroupIndexes)[groupIndex];
    }

    public final boolean toggleGroup(ExpandableGroup<T> group)
    {
        FlatPositionMapper mapper = (FlatPositionMapper) expandCollapseController.flatMapper;
        int position = mapper.getFlatPosition(group);
        ExpandablePosition expandablePosition = mapper.resolveFlatPosition(position);
        final boolean willExpand = ((boolean[]) mapper.expandedGroupIndexes)[expandablePosition.groupPos];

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
        items = new FlatPositionMapper(groups, multiSelection);
        expandCollapseController = new ExpandCollapseController(this.items, this);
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
        ExpandablePosition expandablePosition = items.resolveFlatPosition(flatPosition);
        ExpandableGroup<T> expandablePositionItem = items.getItem(expandablePosition);

        switch (expandablePosition.type)
        {
            case 1: // child
                bindChildViewHolder((CVH) holder, flatPosition, expandablePositionItem, expandablePosition.childPos);
                break;
            case 2: // group
                bindGroupViewHolder((GVH) holder, flatPosition, expandablePositionItem);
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
                return createChildViewHolder(parent, viewType);

            case 2: // group
                ExpandableGroupViewHolder gvh = createGroupViewHolder(parent);

                gvh.adapter = this;
                return gvh;

            default:
                throw new IllegalArgumentException("viewType is not valid");
        }
    }

}
