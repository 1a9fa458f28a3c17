/*
 * Shows junk files in two levels, one JunkGroup per header row with its FileInfo children beneath
 * it. Which files are selected lives in each group's checkedItems set, and selectedSize holds the
 * total size of those files. recalculateSelectedSize rebuilds that total from scratch, while
 * selectGroup and onChildSelectionChanged adjust it one change at a time and then report it to the
 * listener. Taps and long presses on child rows turn the flat adapter position into group and
 * child indexes through expandableList, then pass the FileInfo and mode on. Listener calls are
 * skipped while listener is null, so it has to be assigned after construction to receive any
 * report.
 */
package app.recyclebin.adapter;

import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.CommonHelpers;
import app.core2.ThLogger;
import app.util2.FormatUtils;
import com.alsato.boost.mireria.ui.view.MireRiaPartialCheckBox;
import com.alsato.boost.whatsappcleaner.model.FileInfo;
import com.alsato.boost.whatsappcleaner.ui.activity.WhatsGarriRenJunkMessageActivity;
import com.welvelix.common.ui.view.PartialCheckBox;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import com.alsato.boost.whatsappcleaner.model.JunkGroup;

import alsato.antivirus.boost.applock.R;

import java.util.HashSet;
import java.util.List;

import app.expandable.ExpandableAdapterBase;
import listeners.ChildSelectionHandler;
import ui.expandable.ChildGroup;
import ui.expandable.ExpandableGroup;
import ui.expandable.ExpandablePosition;
import viewholders.ChildViewHolderBase;
import viewholders.ExpandableGroupViewHolder;

public final class JunkFileExpandableAdapter extends ExpandableAdapterBase<ExpandableGroupViewHolder, ChildViewHolderBase, FileInfo>
        implements ChildSelectionHandler<FileInfo>, ThinkRecyclerView.EmptyChecker {

    @SuppressWarnings("unused")
    private static final ThLogger gDebug = ThLogger.forClass(JunkFileExpandableAdapter.class);

    /**
     * Chooses the child row icon in onBindChildViewHolder and is passed unchanged to the item
     * click and long-click callbacks.
     */
    public final int mode;
    /**
     * Any listener set here is cast to WhatsGarriRenJunkMessageActivity.JunkItemListener, so it
     * must implement that type.
     */
    public OnSelectedSizeChangedListener listener;
    /**
     * Sum of FileInfo.size over the checked files of all groups, kept in step by
     * recalculateSelectedSize, selectGroup and onChildSelectionChanged.
     */
    public long selectedSize;

    public interface OnSelectedSizeChangedListener {
    }

    /**
     * Header row holding the group title, an expand arrow and a tri-state checkbox that selects or
     * clears every file in the group.
     */
    public final class JunkGroupViewHolder extends ExpandableGroupViewHolder {

        public final TextView title;
        public final ImageView arrow;
        public final PartialCheckBox checkBox;
        public final View divider;

        public JunkGroupViewHolder(View itemView) {
            super(itemView);

            arrow = itemView.findViewById(R.id.iv_arrow);
            title = itemView.findViewById(R.id.tv_title);
            divider = itemView.findViewById(R.id.v_divider);

            checkBox = itemView.findViewById(R.id.cb_select);
            checkBox.setOnClickListener(this);
        }

        @Override
        public void expand() {
            // Turns the arrow over 300 ms. collapse runs the same rotation in reverse.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(arrow, View.ROTATION, 180, 360);
            objectAnimator.setDuration(300L);
            objectAnimator.start();
        }

        @Override
        public void collapse() {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(arrow, View.ROTATION, 360, 180);
            objectAnimator.setDuration(300L);
            objectAnimator.start();
        }

        @Override
        public void onClick(View v) {
            if (v == checkBox) {
                int checkState = checkBox.getCheckState();
                // This is the group's flat adapter position. selectGroup resolves it again and
                // ignores it unless it is a group row.
                int groupPosition = getBindingAdapterPosition();

                JunkFileExpandableAdapter adapter = JunkFileExpandableAdapter.this;
                // Partially checked (3) or unchecked (2) selects the whole group, otherwise it is cleared
                if (checkState != 3 && checkState != 2) {
                    // The box is updated at once so the header shows the new state before the
                    // children are rebound.
                    checkBox.setCheckState(2);
                    selectGroup(adapter, groupPosition, false);

                } else {
                    checkBox.setCheckState(1);
                    selectGroup(adapter, groupPosition, true);
                }
            } else {
                super.onClick(v);
            }
        }
    }

    /**
     * Child row for one FileInfo. Its checkbox goes through ChildViewHolderBase, while row taps
     * and long presses go to the listener.
     */
    public final class JunkFileViewHolder extends ChildViewHolderBase implements View.OnLongClickListener {

        public final ImageView image;
        public final TextView title;
        public final TextView size;
        public final MireRiaPartialCheckBox checkBox;
        public final View divider;

        public JunkFileViewHolder(View v) {
            super(v);

            image = v.findViewById(R.id.iv_image);

            title = v.findViewById(R.id.tv_title);
            size = v.findViewById(R.id.tv_size);

            checkBox = v.findViewById(R.id.pcb_state);

            v.setOnLongClickListener(this);
            v.setOnClickListener(this);
            checkBox.setOnClickListener(this);

            divider = v.findViewById(R.id.v_divider);
        }

        @Override
        public Checkable getCheckable() {
            return checkBox;
        }

        @Override
        public void onClick(View v) {
            if (v == checkBox) {
                // Taps on the checkbox itself are left to ChildViewHolderBase, not to the item
                // listener.
                super.onClick(v);
            } else if (v == itemView) {
                JunkFileExpandableAdapter adapter = JunkFileExpandableAdapter.this;
                if (adapter.listener != null) {
                    // Turns the flat adapter position into group and child indexes. childPos then
                    // indexes that group's items list.
                    ExpandablePosition pos = adapter.expandableList.resolveFlatPosition(getAdapterPosition());
                    // Type 2 is a group row
                    if (pos.type == 2) {
                        return;
                    }
                    ExpandableGroup junkFileGroup = adapter.expandableList.getItem(pos);
                    List<FileInfo> items = junkFileGroup.items;
                    OnSelectedSizeChangedListener listener = adapter.listener;
                    FileInfo item = items.get(pos.childPos);
                    int mode = adapter.mode;
                    ((WhatsGarriRenJunkMessageActivity.JunkItemListener) listener).onClickItem(mode, item);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Works like a tap on the row but calls onLongClickItem.
            JunkFileExpandableAdapter adapter = JunkFileExpandableAdapter.this;
            if (adapter.listener != null) {
                ExpandablePosition position = adapter.expandableList.resolveFlatPosition(getAdapterPosition());
                // Type 2 is a group row
                if (position.type == 2) {
                    return false;
                }
                ExpandableGroup junkFileGroup = adapter.expandableList.getItem(position);
                List<FileInfo> items = junkFileGroup.items;
                OnSelectedSizeChangedListener listener = adapter.listener;
                int mode = adapter.mode;
                FileInfo item = items.get(position.childPos);
                ((WhatsGarriRenJunkMessageActivity.JunkItemListener) listener).onLongClickItem(mode, item);
                // Returning true consumes the long press, so Android does not also fire the row's
                // click.
                return true;
            }

            // Without a listener, returning false leaves the long press unconsumed.
            return false;
        }
    }

    /**
     * groupList gives the groups. mode is kept for icons and callbacks.
     */
    public JunkFileExpandableAdapter(List<JunkGroup> groupList, int mode) {
        super(groupList);
        this.selectedSize = 0L;
        this.mode = mode;
        // Sends child checkbox changes back to onChildSelectionChanged in this adapter.
        this.childSelectionHandler = this;

        // Ids come from getItemId, built from group and child indexes.
        setHasStableIds(true);
        // listener is still null here, so this only sets the starting total from the sets already
        // checked.
        recalculateSelectedSize();
    }

    /**
     * Adds up the sizes in every group's checkedItems. For example, one group with checked files
     * of 100 and 50 and another with 25 gives 175, which is then reported if a listener is set.
     */
    public final void recalculateSelectedSize() {
        selectedSize = 0L;
        for (ExpandableGroup<FileInfo> group : getGroups()) {
            HashSet<FileInfo> hashSet = ((JunkGroup) group).checkedItems;
            for (FileInfo fileInfo : hashSet) {
                selectedSize += fileInfo.size;
            }
        }

        if (listener != null) {
            long selectedSize = this.selectedSize;
            ((WhatsGarriRenJunkMessageActivity.JunkItemListener) listener).onSelectedSizeChanged(selectedSize);
        }
    }

    /**
     * Checks or clears every file in the group at the given flat position. It changes selectedSize
     * only for files whose state really changes. For example, with files of 10 and 20 where 10 is
     * already checked, selecting adds only 20.
     */
    public static void selectGroup(JunkFileExpandableAdapter adapter, int groupAdapterPosition, boolean isSelected) {
        ExpandablePosition group = adapter.expandableList.resolveFlatPosition(groupAdapterPosition);
        // Only group rows (type 2) select their children
        if (group.type != 2) {
            return;
        }

        JunkGroup group1 = (JunkGroup) adapter.expandableList.getItem(group);
        List<FileInfo> fileInfoList = group1.items;
        if (isSelected) {
            for (FileInfo fileInfo : fileInfoList) {
                if (!group1.checkedItems.contains(fileInfo)) {
                    adapter.selectedSize += fileInfo.size;
                }
            }

            group1.checkedItems.addAll(fileInfoList);
        } else {
            for (FileInfo fileInfo : fileInfoList) {
                if (group1.checkedItems.contains(fileInfo)) {
                    adapter.selectedSize -= fileInfo.size;
                }
            }

            group1.checkedItems.removeAll(fileInfoList);
        }

        // The children's rows follow the group row. A group at flat position 4 with 3 files
        // refreshes rows 5 to 7.
        adapter.notifyItemRangeChanged(
                groupAdapterPosition + 1,
                fileInfoList.size()
        );
        if (adapter.listener != null) {
            long selectedSize = adapter.selectedSize;
            ((WhatsGarriRenJunkMessageActivity.JunkItemListener) adapter.listener).onSelectedSizeChanged(selectedSize);
        }
    }

    @Override
    public void onChildSelectionChanged(boolean checked, ChildGroup<FileInfo> childGroup, int childPos) {
        // A negative child index is ignored without changing anything.
        if (childPos < 0) {
            return;
        }

        FileInfo junkFile = childGroup.items.get(childPos);
        HashSet<FileInfo> selectedJunkFiles = ((JunkGroup) childGroup).checkedItems;
        // When checked is false the file is added to the set and its size added to the total.
        // Otherwise it is removed and its size subtracted.
        if (!checked) {
            selectedJunkFiles.add(junkFile);
            selectedSize += junkFile.size;
        } else {
            selectedJunkFiles.remove(junkFile);
            selectedSize -= junkFile.size;
        }

        // Rebinds the header so onBindGroupViewHolder works out its tri-state checkbox again.
        int groupAdapterPos = this.expandableList.getFlatPosition(childGroup);
        notifyItemChanged(groupAdapterPos);
        if (listener != null) {
            long selectedSize = this.selectedSize;
            ((WhatsGarriRenJunkMessageActivity.JunkItemListener) listener).onSelectedSizeChanged(selectedSize);
        }
    }

    /**
     * Returns a new set holding the checked files of every group. Files equal under equals in more
     * than one group appear once.
     */
    public final HashSet<FileInfo> getAllSelectedFiles() {
        HashSet<FileInfo> result = new HashSet<>();
        for (ExpandableGroup<FileInfo> g : getGroups()) {
            result.addAll(((JunkGroup) g).checkedItems);
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        ExpandablePosition pos = this.expandableList.resolveFlatPosition(position);
        if (pos.type == 2) {
            return ("group://" + pos.groupPos).hashCode();
        }

        return ("child://" + pos.groupPos + '/' + pos.childPos).hashCode();
    }

    @Override
    public void onBindGroupViewHolder(ExpandableGroupViewHolder holder, int groupPosition, ExpandableGroup group) {
        JunkGroupViewHolder viewHolder = (JunkGroupViewHolder) holder;
        JunkGroup g = (JunkGroup) group;

        // The first header hides its divider, so nothing is drawn above the list.
        if (groupPosition == 0) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        // Set arrow
        if (isGroupExpanded(g)) {
            viewHolder.arrow.setRotation(180f);
        } else {
            viewHolder.arrow.setRotation(360f);
        }

        // Set title
        String title = g.title;
        if (TextUtils.isEmpty(title)) {
            viewHolder.title.setText("");
        } else {
            viewHolder.title.setText(g.title);
        }

        // Set checkbox
        boolean selectAllSelected = true;
        // selectAllSelected starts true, so an empty group shows as fully checked.
        boolean selectAnySelected = false;
        List<FileInfo> items = group.items;
        for (FileInfo fileInfo : items) {
            JunkGroup g1 = (JunkGroup) group;
            if (!g1.checkedItems.contains(fileInfo)) {
                selectAllSelected = false;
            } else {
                selectAnySelected = true;
            }

            // Stops early once both a checked and an unchecked file are found, since the result
            // must then be partial.
            if (!selectAllSelected && selectAnySelected) {
                break;
            }
        }

        // 1 = checked, 3 = partially checked, 2 = unchecked
        if (selectAllSelected) {
            viewHolder.checkBox.setCheckState(1);
        } else if (selectAnySelected) {
            viewHolder.checkBox.setCheckState(3);
        } else {
            viewHolder.checkBox.setCheckState(2);
        }
    }

    @Override
    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public ExpandableGroupViewHolder onCreateGroupViewHolder(ViewGroup parent) {
        View itemView = CommonHelpers.inflateView(parent, R.layout.view_whatsapp_junk_header, parent, false);
        return new JunkGroupViewHolder(itemView);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolderBase holder, ChildGroup<FileInfo> childGroup, int childPos) {
        JunkFileViewHolder viewHolder = (JunkFileViewHolder) holder;

        List<FileInfo> items = childGroup.items;
        FileInfo item = items.get(childPos);

        // The last child of a group hides its divider.
        if (childPos == childGroup.getItemCount() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        viewHolder.title.setText(item.path);
        // Same format flag 1 that JunkMessageAdapter uses for sizes.
        viewHolder.size.setText(FormatUtils.formatSize(1, item.size));

        // Mode 3 = voice messages, 5 = documents, 4 = audio
        if (mode == 3) {
            viewHolder.image.setImageResource(R.drawable.ic_vector_icon_voice);
        } else if (mode == 5) {
            viewHolder.image.setImageResource(R.drawable.ic_vector_doc_default);
        } else if (mode == 4) {
            viewHolder.image.setImageResource(R.drawable.ic_vector_doc_audio);
        }

        JunkGroup junkFileGroup = (JunkGroup) childGroup;
        // Checked state comes only from the group's checkedItems set, not from the recycled view.
        if (junkFileGroup.checkedItems.contains(item)) {
            viewHolder.checkBox.setCheckState(1);
        } else {
            viewHolder.checkBox.setCheckState(2);
        }
    }

    @Override
    public ChildViewHolderBase onCreateChildViewHolder(ViewGroup parent) {
        View itemView = CommonHelpers.inflateView(parent, R.layout.list_item_whatsapp_junk_msg, parent, false);
        return new JunkFileViewHolder(itemView);
    }
}
