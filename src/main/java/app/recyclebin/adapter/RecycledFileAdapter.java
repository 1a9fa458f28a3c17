/*
 * Drives an expandable RecyclerView list of recycle-bin files, grouped into RecycledFileGroup
 * header rows, each followed by its RecycledFile rows. Selection is held in one selectedFiles set
 * shared by all groups; onChildSelectionChanged and selectGroupChildren change it and then tell
 * the RecycleBinCallback. Header rows show a day count taken from the group's type field and a
 * three-state checkbox derived from selectedFiles on each bind, so a header has to be rebound
 * after its children's selection changes. Child rows show either the stored file or an icon chosen
 * by file type.
 */
package app.recyclebin.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.core.CommonHelpers;
import app.core.RecycleBinDirs;

import com.alsato.boost.common.ui.view.ImageCheckBox;
import com.alsato.boost.whatsappcleaner.model.RecycledFile;
import com.welvelix.common.ui.view.PartialCheckBox;

import com.alsato.boost.whatsappcleaner.model.RecycledFileGroup;

import alsato.antivirus.boost.applock.R;

import image.ImageLoader;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import app.expandable.ExpandableAdapterBase;
import listeners.ChildSelectionHandler;
import ui.expandable.ChildGroup;
import ui.expandable.ExpandableGroup;
import ui.expandable.ExpandablePosition;
import viewholders.ChildViewHolderBase;
import viewholders.ExpandableGroupViewHolder;

public final class RecycledFileAdapter extends ExpandableAdapterBase implements ChildSelectionHandler<RecycledFile> {
    /**
     * Files ticked across every group; bind methods read this set and the selection methods write
     * it. Being a HashSet, adding a file twice keeps one entry.
     */
    public final HashSet<RecycledFile> selectedFiles = new HashSet<>();
    /**
     * Optional; each use checks it for null first.
     */
    public RecycleBinCallback listener;

    public RecycledFileAdapter(List<? extends ExpandableGroup<RecycledFile>> expandableGroups) {
        super(expandableGroups);
        // Stable ids come from getItemId, which hashes the group and child indices.
        this.setHasStableIds(true);
        // Points the base's childSelectionHandler at this adapter so child tick changes update
        // selectedFiles.
        this.childSelectionHandler = this;
    }

    /**
     * When fromUser is false the file is added to selectedFiles, and when true it is removed. One
     * set covers all groups, so no per-group state changes. The group's header row is then rebound
     * to recompute its three-state box.
     */
    @Override
    public final void onChildSelectionChanged(boolean fromUser, ChildGroup g, int childIndex) {
        final RecycledFile recycledFile = (RecycledFile) g.items.get(childIndex);
        if (!fromUser) {
            selectedFiles.add(recycledFile);
        } else {
            selectedFiles.remove(recycledFile);
        }
        notifyItemChanged(this.expandableList.getFlatPosition(g));

        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    @Override
    public final void expandAllGroups() {
        // A null group list means there is nothing to expand, so the method returns early.
        final List<? extends ExpandableGroup<RecycledFile>> groups = this.getGroups();
        if (groups == null) {
            return;
        }
        // Walks from the last group to the first, so expanding a later group does not move the
        // flat positions of groups not yet visited.
        for (int i = groups.size() - 1; i >= 0; --i) {
            final ExpandableGroup<RecycledFile> g = groups.get(i);
            if (!isGroupExpanded(g)) {
                this.toggleGroup(g);
            }
        }
    }

    @Override
    public final long getItemId(int position) {
        ExpandablePosition pos = expandableList.resolveFlatPosition(position);
        // type 2 marks a group row
        return pos.type == 2
                ? String.format(Locale.ROOT, "group://%d", pos.groupPos).hashCode()
                : String.format(Locale.ROOT, "child://%d/%d", pos.groupPos, pos.childPos).hashCode();
    }

    // ----------------------------------------------------------------------------------------
    // GroupViewHolder
    // ----------------------------------------------------------------------------------------

    @Override
    public final void onBindGroupViewHolder(ExpandableGroupViewHolder holder, int flatPosition, ExpandableGroup g) {
        // Rebinds the whole header on each call: the gap, the arrow angle, the days text and its
        // color, and the checkbox state.
        final GroupViewHolder gvh = (GroupViewHolder) holder;
        // The gap view is hidden only when flatPosition is 0, the first row of the list.
        if (flatPosition == 0) {
            gvh.gapView.setVisibility(View.GONE);
        } else {
            gvh.gapView.setVisibility(View.VISIBLE);
        }
        // The arrow angle matches the end values of the expand() and collapse() animations, so a
        // rebound header needs no animation.
        if (isGroupExpanded(g)) {
            // rotate 180
            gvh.arrow.setRotation(180);
        } else {
            // rotate 360
            gvh.arrow.setRotation(360);
        }
        // item.type is shown as the number of days left, and a value of 3 or less turns the text
        // red. For example, 2 shows in red and 5 in the title color.
        final Context context = gvh.itemView.getContext();
        final RecycledFileGroup item = (RecycledFileGroup) g;
        if (item.type <= 3) {
            gvh.leftDaysText.setTextColor(ContextCompat.getColor(context, R.color.th_text_red));
        } else {
            gvh.leftDaysText.setTextColor(ContextCompat.getColor(context, R.color.text_title));
        }
        gvh.leftDaysText.setText(context.getString(R.string.left_day, item.type));

        // Stops scanning once both a selected and an unselected file are found. An empty group
        // ends with allSelected true and shows as checked.
        boolean hasSelected = false;
        boolean allSelected = true;
        for (Object o : g.items) {
            RecycledFile rf = (RecycledFile) o;
            if (!selectedFiles.contains(rf)) {
                allSelected = false;
            } else {
                hasSelected = true;
            }
            if (!allSelected && hasSelected) {
                break;
            }
        }
        // check states: 1 = checked, 3 = partial, 2 = unchecked
        if (allSelected) {
            gvh.checkBox.setCheckState(1);
        } else if (hasSelected) {
            gvh.checkBox.setCheckState(3);
        } else {
            gvh.checkBox.setCheckState(2);
        }
    }

    @Override
    public final ExpandableGroupViewHolder onCreateGroupViewHolder(ViewGroup parent) {
        View v = CommonHelpers.inflateView(parent, R.layout.list_item_recycled_photo_group, parent, false);
        return new GroupViewHolder(v);
    }

    /**
     * Header row holder; only its checkbox gets a click listener here, and other clicks go to the
     * base holder.
     */
    public final class GroupViewHolder extends ExpandableGroupViewHolder {
        public final View gapView;
        public final TextView leftDaysText;
        public final PartialCheckBox checkBox;
        public final ImageView arrow;

        public GroupViewHolder(final View itemView) {
            super(itemView);
            leftDaysText = itemView.findViewById(R.id.tv_left_days);
            checkBox = itemView.findViewById(R.id.pcb_select);
            arrow = itemView.findViewById(R.id.iv_arrow);
            gapView = itemView.findViewById(R.id.v_gap);
            this.checkBox.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            // A partial or unchecked box becomes checked and selects every child; a checked box
            // becomes unchecked and clears them. Both go through selectGroupChildren, which also
            // rebinds the children.
            if (v == checkBox) {
                final int state = checkBox.getCheckState();
                if ((state == 3) || (state == 2)) {
                    checkBox.setCheckState(1);
                    selectGroupChildren(RecycledFileAdapter.this, this.getBindingAdapterPosition(), true);
                } else {
                    checkBox.setCheckState(2);
                    selectGroupChildren(RecycledFileAdapter.this, this.getBindingAdapterPosition(), false);
                }
            } else {
                super.onClick(v);
            }
        }

        @Override
        public final void expand() {
            // Animates the arrow to 180 degrees over 300 ms, the angle that bind uses for an
            // expanded group.
            ObjectAnimator arrowAnim = ObjectAnimator.ofFloat(arrow, View.ROTATION, 360f, 180f);
            arrowAnim.setDuration(300);
            arrowAnim.start();
        }

        @Override
        public final void collapse() {
            // Animates the arrow back to 360 degrees over 300 ms, the angle used for a collapsed
            // group.
            ObjectAnimator arrowAnim = ObjectAnimator.ofFloat(arrow, View.ROTATION, 180f, 360f);
            arrowAnim.setDuration(300);
            arrowAnim.start();
        }
    }

    // ----------------------------------------------------------------------------------------
    // ChildViewHolder
    // ----------------------------------------------------------------------------------------

    @Override
    public final void onBindChildViewHolder(ChildViewHolderBase holder, ChildGroup g, int childIndex) {
        // Binds a grid cell from the file's type and the shared selection set, using the cell's
        // own context for image loading.
        final ChildViewHolder cvh = (ChildViewHolder) holder;
        final RecycledFile recycledFile = (RecycledFile) g.items.get(childIndex);

        Context context = cvh.itemView.getContext();

        // Types 1 and 2 load the stored file from the recycle bin directory by uuid, and types 3,
        // 4 and 5 show fixed icons. Any other type loads nothing into photoView.
        switch (recycledFile.fileType) {
            case 1:
            case 2:
                ImageLoader.with(cvh.itemView.getContext())
                        .load(RecycleBinDirs.getRecycleFile(context, recycledFile.uuid))
                        .into(cvh.photoView);
                break;
            case 5:
                ImageLoader.with(cvh.itemView.getContext())
                        .load(R.drawable.ic_vector_doc_default)
                        .into(cvh.photoView);
                break;

            case 3:
                ImageLoader.with(cvh.itemView.getContext())
                        .load(R.drawable.ic_vector_icon_voice)
                        .into(cvh.photoView);
                break;

            case 4:
                ImageLoader.with(cvh.itemView.getContext())
                        .load(R.drawable.ic_vector_doc_audio)
                        .into(cvh.photoView);
                break;
        }

        // Only type 1 gets the play overlay; every other type hides it.
        if (recycledFile.fileType == 1) {
            cvh.playIcon.setVisibility(View.VISIBLE);
        } else {
            cvh.playIcon.setVisibility(View.GONE);
        }

        boolean isImgSelected = selectedFiles.contains(recycledFile);

        cvh.checkBox.setChecked(isImgSelected);
    }

    @Override
    public final ChildViewHolderBase onCreateChildViewHolder(ViewGroup parent) {
        View v = CommonHelpers.inflateView(parent, R.layout.grid_item_recycled_file_child, parent, false);
        return new ChildViewHolder(v);
    }

    /**
     * Grid cell holder; both the checkbox and the whole cell get click listeners.
     */
    public final class ChildViewHolder extends ChildViewHolderBase {
        public final ImageCheckBox checkBox;
        public final ImageView playIcon;
        public final ImageView photoView;

        public ChildViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.iv_recycled_photo);
            playIcon = itemView.findViewById(R.id.iv_play);
            checkBox = itemView.findViewById(R.id.cb_select);
            checkBox.setOnClickListener(this);
            itemView.setOnClickListener(this);

        }

        @Override
        public final Checkable getCheckable() {
            return checkBox;
        }

        @Override
        public final void onClick(View v) {
            // Checkbox taps go to the base holder. Other taps resolve the bound position to a
            // group and child and report that file's type and uuid to the listener.
            if (checkBox == v) {
                super.onClick(v);
            } else {
                if (listener != null) {
                    final ExpandablePosition pos = expandableList.resolveFlatPosition(this.getBindingAdapterPosition());
                    if (listener != null) {
                        final ExpandableGroup g = expandableList.getItem(pos);
                        final RecycledFile recycledFile = (RecycledFile) g.items.get(pos.childPos);
                        listener.onClickItem(recycledFile.fileType, recycledFile.uuid);
                    }
                }
            }
        }
    }

    // ----------------------------------------------------------------------------------------
    // OwnMethod
    // ----------------------------------------------------------------------------------------

    public static void selectGroupChildren(RecycledFileAdapter fileAdapter, int adapterPositionStart, boolean checked) {
        // Selects or clears every child of the header at adapterPositionStart in the shared
        // selectedFiles set. A position that is not a header row leaves everything unchanged.
        final ExpandablePosition groupPos = fileAdapter.expandableList.resolveFlatPosition(adapterPositionStart);
        if (groupPos.type != 2) {
            return;
        }
        final ExpandableGroup<RecycledFile> group = fileAdapter.expandableList.getItem(groupPos);
        final List<RecycledFile> items = group.items;
        if (checked) {
            fileAdapter.selectedFiles.addAll(items);
        } else {
            fileAdapter.selectedFiles.removeAll(items);
        }
        // Rebinds rows from just below the header so each child's tick follows selectedFiles; the
        // header box was already set by the caller.
        int groupChildStart = adapterPositionStart + 1;
        fileAdapter.notifyItemRangeChanged(groupChildStart, groupChildStart + items.size());
        if (fileAdapter.listener != null) {
            fileAdapter.listener.onSelectionChanged();
        }
    }

    /**
     * Implemented by the hosting screen to open a tapped file by type and uuid and to react to
     * selection changes. onSelectionChanged passes no data; the current selection is held in
     * selectedFiles.
     */
    public interface RecycleBinCallback {

        void onClickItem(int fileType, String uuid);

        void onSelectionChanged();
    }

}
