/*
 * Base adapter that shows an optional header row and then groups, each as one group row followed
 * by its children. Subclasses supply child counts and create and bind each kind of holder. While
 * header is set, every flat position is shifted by one. getItemPosition and getItemType map the
 * remaining positions to a group and child index or to a row kind, and onBindViewHolder passes
 * each row to the matching abstract bind method. itemCount caches the group and child rows,
 * without the header, and is rebuilt by the constructor and setGroups.
 */
package listadapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class GroupedRecyclerAdapter<H, HVH extends RecyclerView.ViewHolder, G, GVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {
    public int itemCount;
    public H header;
    public final List<G> groups;

    /**
     * A null list becomes an empty one. getChildCount is called here, before any subclass
     * constructor body runs, so it can rely only on the group passed in.
     */
    public GroupedRecyclerAdapter(ArrayList<G> groups) {
        if (groups == null) {
            groups = new ArrayList<>();
        }
        this.groups = groups;
        int itemCount = 0;
        for (final G group : groups) {
            itemCount += this.getChildCount(group) + 1;
        }
        this.itemCount = itemCount;
    }

    public abstract void onBindChildViewHolder(CVH holder, int groupIndex, int childIndex);

    public abstract void onBindGroupViewHolder(GVH holder, int groupIndex);

    public abstract void onBindHeaderViewHolder(HVH holder, H header);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent);

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent);

    public abstract HVH onCreateHeaderViewHolder(ViewGroup parent);

    public abstract int getChildCount(G group);

    public final G getGroup(int position) {
        return this.groups.get(position);
    }

    /**
     * Takes a position with the header already removed. With groups of 2 and 0 children, position
     * 3 passes group 0 (n reaches 3), matches group 1's row and returns group 1, child -1.
     */
    public final ItemPosition getItemPosition(int i) {
        final ItemPosition groupItemPosition = new ItemPosition();
        int n = 0;
        final Iterator iterator = this.groups.iterator();
        while (iterator.hasNext()) {
            final G group = (G)iterator.next();
            if (i == n) {
                groupItemPosition.childIndex = -1;
                break;
            }
            ++n;
            groupItemPosition.childIndex = i - n;
            final int childCount = this.getChildCount(group);
            if (groupItemPosition.childIndex < childCount) {
                break;
            }
            n += childCount;
            final ItemPosition itemPosition = groupItemPosition;
            ++itemPosition.groupIndex;
        }
        return groupItemPosition;
    }

    /**
     * Returns 1 for the header, 2 for a group row, 3 for the first child of a non-empty group and
     * 4 for later children. With a header and groups of 2 and 0 children, positions 0 to 4 give 1,
     * 2, 3, 4, 2. An empty group never gives 3, because the position after its row belongs to the
     * next group.
     */
    public final int getItemType(final int n) {
        if (n < (this.hasHeader() ? 1 : 0)) {
            return 1;
        }
        final int n2 = n - (this.hasHeader() ? 1 : 0);
        int n3 = 0;
        final Iterator iterator = this.groups.iterator();
        while (iterator.hasNext()) {
            final G group = (G)iterator.next();
            if (n2 == n3) {
                return 2;
            }
            if (n2 == ++n3 && this.getChildCount((G)group) > 0) {
                return 3;
            }
            n3 += this.getChildCount((G)group);
            if (n2 < n3) {
                return 4;
            }
        }
        throw new IllegalStateException("Could not find item type for item position " + n);
    }

    public final boolean hasHeader() {
        return this.header != null;
    }

    @Override
    public final int getItemCount() {
        return this.itemCount + (this.hasHeader() ? 1 : 0);
    }

    /**
     * First-child and later-child rows both map to view type 3, so one child holder serves both.
     */
    @Override
    public final int getItemViewType(final int n) {
        final int itemType = this.getItemType(n);
        if (itemType == 1) {
            return 1;
        }
        if (itemType == 2) {
            return 2;
        }
        return 3;
    }

    @Override
    public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int n) {
        if (n < (this.hasHeader() ? 1 : 0)) {
            this.onBindHeaderViewHolder((HVH)viewHolder, (H)this.header);
            return;
        }
        // The header offset is removed first, so group and child indexes count from the first
        // group row.
        final ItemPosition resolvePosition = this.getItemPosition(n - (this.hasHeader() ? 1 : 0));
        if (resolvePosition.childIndex == -1) {
            this.onBindGroupViewHolder((GVH)viewHolder, resolvePosition.groupIndex);
            return;
        }
        this.onBindChildViewHolder((CVH)viewHolder, resolvePosition.groupIndex, resolvePosition.childIndex);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int n) {
        RecyclerView.ViewHolder viewHolder;
        if (n == 1) {
            viewHolder = this.onCreateHeaderViewHolder(viewGroup);
        } else if (n == 2) {
            viewHolder = this.onCreateGroupViewHolder(viewGroup);
        } else {
            viewHolder = this.onCreateChildViewHolder(viewGroup);
        }
        return viewHolder;
    }

    /**
     * Notifies an insert at 0 on the first call and a change on later calls, since getItemCount
     * grows by one only when the first header appears.
     */
    public final void setHeader(@NonNull final H header) {
        final boolean hadHeader = this.hasHeader();
        this.header = header;
        if (!hadHeader) {
            this.notifyItemInserted(0);
        } else {
            this.notifyItemChanged(0);
        }
    }

    public final void setGroups(final List<G> list) {
        // The incoming list is copied before groups is cleared, so passing this adapter's own list
        // does not empty the data before it is added back. A null list leaves no groups.
        final List<G> items = list != null ? new ArrayList<>(list) : null;
        this.groups.clear();
        if (items != null) {
            this.groups.addAll(items);
        }
        final Iterator iterator = this.groups.iterator();
        int itemCount = 0;
        while (iterator.hasNext()) {
            final G group = (G)iterator.next();
            itemCount += this.getChildCount((G)group) + 1;
        }
        this.itemCount = itemCount;
    }

    public static final class ItemPosition {
        public int groupIndex;
        public int childIndex = -1;
    }
}
