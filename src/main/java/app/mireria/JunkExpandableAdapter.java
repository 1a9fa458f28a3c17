/*
 * Binds junk scan results into an expandable list. Each group header shows a category icon, title,
 * total size and a tri-state check box, and each child row shows one ScanItem with its icon,
 * title, optional subtitle, size and check box. Selection lives in selectedItems: child toggles
 * arrive through onChildSelectionChanged and whole-group toggles through toggleGroupCheckState,
 * and both pass a copy of the set to the selection listener and refresh the affected rows. Header
 * check states are recomputed from the set on every bind.
 */
package app.mireria;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.CommonHelpers;
import app.core2.ThLogger;
import app.resource.EntryGroup;
import app.util2.FormatUtils;

import com.alsato.boost.mireria.ui.activity.JunkSelectionListener;
import com.alsato.boost.mireria.ui.view.MireRiaPartialCheckBox;
import com.welvelix.common.ui.view.PartialCheckBox;

import alsato.antivirus.boost.applock.R;

import image.ImageLoader;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.ui.listeners.MultiActionClickListener;

import app.expandable.ExpandableAdapterBase;
import listeners.ChildSelectionHandler;
import ui.expandable.ChildGroup;
import ui.expandable.ExpandableGroup;
import ui.expandable.ExpandablePosition;
import viewholders.ChildViewHolderBase;
import viewholders.ExpandableGroupViewHolder;

import scan.model.FilePathItem;
import scan.model.FolderItem;
import scan.model.ItemGroup;
import scan.model.NamedItem;
import scan.model.PackageItem;
import scan.model.ScanItem;

public final class JunkExpandableAdapter extends ExpandableAdapterBase
        implements ChildSelectionHandler<ScanItem> {
    public static final ThLogger LOG = ThLogger.forClass(JunkExpandableAdapter.class);
    /**
     * Expected to be a JunkSelectionListener; the listener classes and the methods below cast it
     * to reach the scan activity.
     */
    public SelectionListener selectionListener;
    /**
     * Not created by the constructor, so it must be assigned before any row is bound or toggled;
     * it can hold items from collapsed groups too.
     */
    public Set<ScanItem> selectedItems;

    public interface SelectionListener {
        void onSelectionChanged(Set<ScanItem> selectedItems);
    }

    public JunkExpandableAdapter() {
        // After the base setup, the adapter registers itself as its own child selection handler,
        // so child box changes arrive in onChildSelectionChanged.
        super(null);
        // set childSelectionHandler
        childSelectionHandler = this;
        // Stable ids come from getItemId, which derives them from list positions.
        setHasStableIds(true);
    }

    public static final class GroupViewHolder extends ExpandableGroupViewHolder {
        public final ImageView arrowView;
        public final ImageView iconView;
        public final TextView titleView;
        public final TextView sizeView;
        public final PartialCheckBox checkBox;

        // permission
        public final View permissionView;
        public final View permissionTriangleView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            arrowView = itemView.findViewById(R.id.iv_arrow);
            iconView = itemView.findViewById(R.id.iv_icon);
            titleView = itemView.findViewById(R.id.tv_title);
            sizeView = itemView.findViewById(R.id.tv_size);
            checkBox = itemView.findViewById(R.id.cb_select);
            permissionView = itemView.findViewById(R.id.v_grant_permission);
            permissionTriangleView = itemView.findViewById(R.id.iv_permission_triangle);
        }

        /**
         * Both states set an absolute rotation rather than toggling, so repeated calls end at the
         * same angle: 360 collapsed, 180 expanded; onBindGroupViewHolder uses the same values.
         */
        @Override
        public final void collapse() {
            // triangle, arrow, rotate
            arrowView.animate().rotation(360).setDuration(300).start();
        }

        @Override
        public final void expand() {
            // triangle, arrow, rotate
            arrowView.animate().rotation(180).setDuration(300).start();
        }
    }

    @Override
    public final void onBindGroupViewHolder(ExpandableGroupViewHolder viewHolder, int groupPosition, ExpandableGroup expandableGroup) {
        GroupViewHolder holder = (GroupViewHolder) viewHolder;
        EntryGroup group = (EntryGroup) expandableGroup;
        ImageView ivIcon = holder.iconView;
        // flags selects the icon; 3 and any other unlisted value fall to the default, which logs
        // and leaves the previous icon on a recycled view.
        int type = group.flags;
        switch (type) {
            case 0:
                ivIcon.setImageResource(R.drawable.ic_vector_item_cache);
                break;
            case 1:
                ivIcon.setImageResource(R.drawable.ic_vector_item_ad);
                break;
            case 2:
                ivIcon.setImageResource(R.drawable.ic_vector_item_apk);
                break;
            case 4:
                ivIcon.setImageResource(R.drawable.ic_vector_item_residual_file);
                break;
            case 5:
                ivIcon.setImageResource(R.drawable.ic_vector_item_more);
                break;
            default: {
                String content = "Unknown category when load group icon, category: " + type;
                LOG.logError(content, null);
                break;
            }
        }

        // lastUpdate is used here as the group's total size in bytes, and again for the size text
        // below.
        long totalSize = group.lastUpdate;
        ImageView arrowView = holder.arrowView;
        PartialCheckBox checkBox = holder.checkBox;
        // hasPending marks a group that still needs a permission: it shows the permission views
        // and forces the box unchecked.
        boolean checkable = group.hasPending;

        // A group with no size hides its arrow and keeps an enabled box only when it is pending.
        if (totalSize > 0) {
            arrowView.setVisibility(View.VISIBLE);
            checkBox.setEnabled(true);
        } else {
            arrowView.setVisibility(View.INVISIBLE);
            checkBox.setEnabled(checkable);
        }

        // Cancels any rotation still running from a previous group on this recycled holder before
        // setting the angle directly.
        arrowView.animate().cancel();
        if (isGroupExpanded(expandableGroup)) {
            arrowView.setRotation(180);
        } else {
            arrowView.setRotation(360);
        }

        String title = group.title;
        // Null or empty titles show as empty text, clearing any old title.
        if (TextUtils.isEmpty(title)) {
            holder.titleView.setText("");
        } else {
            holder.titleView.setText(title);
        }

        View permissionView = holder.permissionView;
        permissionView.setVisibility(checkable ? View.VISIBLE : View.GONE);
        View permissionTriangleView = holder.permissionTriangleView;
        permissionTriangleView.setVisibility(checkable ? View.VISIBLE : View.GONE);

        String content = FormatUtils.formatSize(1, group.lastUpdate);
        holder.sizeView.setText(content);

        // The scan below stops as soon as one selected and one unselected child have been seen,
        // since the state is then partial; e.g. with A selected and B not, it ends after B with
        // state 3. An empty group keeps all-checked true and shows as checked.
        boolean isAllChildChecked = true;
        boolean isAnyChildChecked = false;

        // children of the group
        Iterator localIterator = expandableGroup.items.iterator();
        ScanItem item;
        while (localIterator.hasNext()) {
            item = (ScanItem) localIterator.next();
            // select?
            if (!selectedItems.contains(item)) {
                isAllChildChecked = false;
            } else {
                isAnyChildChecked = true;
            }

            if (!isAllChildChecked && isAnyChildChecked) {
                break;
            }
        }

        if (checkable) {
            // make sure the checkbox is unchecked if permission is not granted
            checkBox.setCheckState(2);
        } else if (isAllChildChecked) {
            // all selected
            checkBox.setCheckState(1);
        } else if (isAnyChildChecked) {
            // partially selected
            checkBox.setCheckState(3);
        } else {
            // none selected
            checkBox.setCheckState(2);
        }

        // Listeners are created on each bind so they capture this holder and group.
        checkBox.setOnClickListener(new MultiActionClickListener(this, holder, group, 1));
        permissionView.setOnClickListener(new JunkAskUsageClickListener(this, groupPosition));
    }

    @Override
    public final ExpandableGroupViewHolder onCreateGroupViewHolder(ViewGroup parent) {
        View itemView = CommonHelpers.inflateView(parent, R.layout.list_item_junk_header, parent, false);
        return new GroupViewHolder(itemView);
    }

    public static final class ChildViewHolder extends ChildViewHolderBase {
        public final ImageView iconView;
        public final TextView titleView;
        public final TextView subTitleView;
        public final TextView sizeView;
        public final MireRiaPartialCheckBox checkBox;

        public ChildViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.iv_icon);
            titleView = view.findViewById(R.id.tv_title);
            subTitleView = view.findViewById(R.id.tv_sub_title);
            sizeView = view.findViewById(R.id.tv_size);
            checkBox = view.findViewById(R.id.pcb_state);
        }

        /**
         * Exposes the row's check box to the base holder as its Checkable.
         */
        @Override
        public final Checkable getCheckable() {
            return checkBox;
        }
    }

    @Override
    public final ChildViewHolderBase onCreateChildViewHolder(ViewGroup parent) {
        View itemView = CommonHelpers.inflateView(parent, R.layout.list_item_junk, parent, false);
        ChildViewHolder holder = new ChildViewHolder(itemView);
        // Attached once per holder; the listener resolves the row's position at press time, so it
        // stays correct after recycling.
        holder.itemView.setOnLongClickListener(new JunkItemLongClickListener(this, holder));
        return holder;
    }

    @Override
    public final void onBindChildViewHolder(ChildViewHolderBase viewHolder, ChildGroup group, int childIndex) {
        ChildViewHolder holder = (ChildViewHolder) viewHolder;
        ScanItem item = (ScanItem) group.items.get(childIndex);
        // icon
        ImageView ivIcon = holder.iconView;
        // Package items use a fixed icon for system cache (flag set) or an empty package name, and
        // load the package's own icon otherwise.
        if (item instanceof PackageItem) {
            PackageItem pkgItem = (PackageItem) item;
            if (pkgItem.flag) {
                ivIcon.setImageResource(R.drawable.ic_vector_system_cache);
            } else if (TextUtils.isEmpty(pkgItem.packageName)) {
                ivIcon.setImageResource(R.drawable.ic_vector_estimated_apps_cache);
            } else {
                ImageLoader.with(ivIcon.getContext())
                        .load(pkgItem)
                        .placeholder(R.drawable.ic_vector_default_placeholder)
                        .into(ivIcon);
            }
        } else if (item instanceof FolderItem) {
            ivIcon.setImageResource(R.drawable.ic_vector_ad);
        } else if (item instanceof FilePathItem) {
            FilePathItem filePathItem = (FilePathItem) item;
            ImageLoader.with(ivIcon.getContext())
                    .load(filePathItem)
                    .placeholder(R.drawable.ic_vector_default_placeholder)
                    .into(ivIcon);
        } else if (item instanceof ItemGroup) {
            ivIcon.setImageResource(R.drawable.ic_vector_gallery);
        } else if (item instanceof NamedItem) {
            ivIcon.setImageResource(R.drawable.ic_vector_residual_file);
        } else {
            // Unmatched types log and keep whatever icon the recycled view had.
            String content = "Unknown junkItem when load icon, junkItem category: " + item.type;
            LOG.logError(content, null);
        }

        // title
        String title = item.title;
        holder.titleView.setText(title);

        // subtitle
        if (TextUtils.isEmpty(item.subtitle)) {
            // GONE rather than INVISIBLE, so rows without a subtitle close up the space.
            holder.subTitleView.setVisibility(View.GONE);
        } else {
            holder.subTitleView.setVisibility(View.VISIBLE);
            holder.subTitleView.setText(item.subtitle);
        }

        // size
        String content = FormatUtils.formatSize(1, item.totalSize.get());
        // totalSize is read through get() and formatted as a size string in the same way as the
        // group total.
        holder.sizeView.setText(content);

        // check
        // select?
        if (selectedItems.contains(item)) {
            holder.checkBox.setCheckState(1);
        } else {
            holder.checkBox.setCheckState(2);
        }

        // can't make selection
        holder.checkBox.setEnabled(!item.selected);
    }

    /**
     * Selects or clears every child of a group at once, redraws the visible child rows and reports
     * the new selection. Clearing removes only this group's items, so other groups' selections
     * stay.
     */
    public final void toggleGroupCheckState(EntryGroup group, boolean selected) {
        List<ScanItem> list1 = ((ExpandableGroup<ScanItem>) group).items;
        if (selected) {
            selectedItems.addAll(list1);
        } else {
            selectedItems.removeAll(list1);
        }

        // Collapsed groups have no child rows on screen, so only expanded ones are redrawn.
        if (isGroupExpanded(group)) {
            int size = group.getItemCount();
            if (size > 0) {
                // +1 skips the header to reach the first child; e.g. a header at flat position 4
                // gives 5.
                int position = expandableList.getFlatPosition(group) + 1;
                notifyItemRangeChanged(position, position + size);
            }
        }

        // SelectionListener
        if (selectionListener != null) {
            // The listener gets a copy, so it can keep or change the set without touching the
            // adapter's selection.
            Set<ScanItem> set = new HashSet<>(selectedItems);
            ((JunkSelectionListener) selectionListener).onSelectionChanged(set);
        }
    }

    /**
     * Applies one child's check change and refreshes only its group header at the group's flat
     * position, whose tri-state box is rebuilt from selectedItems when it is bound.
     */
    @Override
    public final void onChildSelectionChanged(boolean checked, ChildGroup group, int index) {
        // abnormal position
        if (index < 0) {
            return;
        }

        // Items flagged selected have a disabled box and are never added or removed here.
        ScanItem item = (ScanItem) group.items.get(index);
        // can't make selection
        if (item.selected) {
            return;
        }

        boolean banClean = !checked;
        if (banClean) {
            selectedItems.add(item);
        } else {
            selectedItems.remove(item);
        }

        notifyItemChanged(expandableList.getFlatPosition(group));
        if (selectionListener != null) {
            Set<ScanItem> set = new HashSet<>(selectedItems);
            ((JunkSelectionListener) selectionListener).onSelectionChanged(set);
        }
    }

    @Override
    public final long getItemId(int position) {
        String tag;

        ExpandablePosition expandablePosition = expandableList.resolveFlatPosition(position);
        int type = expandablePosition.type;
        if (type == 2) {
            tag = "group://" + expandablePosition.groupPos;
        } else {
            tag = "child://" + expandablePosition.groupPos + "/" + expandablePosition.childPos;
        }

        return tag.hashCode();
    }

}
