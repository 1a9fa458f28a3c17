/*
 * Drives an expandable RecyclerView list of JunkGroup header rows, each followed by its FileInfo
 * rows, and tracks which files are ticked. Ticked files live in each group's checkedItems set, and
 * totalSize holds the sum of their sizes. onChildSelectionChanged and toggleGroupSelection update
 * both together and then report the new total through JunkCallback. Header rows work out a
 * three-state checkbox from checkedItems on every bind, so a header must be rebound after its
 * children change. Taps and long presses on file rows are turned into group and child indices and
 * passed to the callback.
 */
package app.recyclebin.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.CommonHelpers;
import app.core2.ThLogger;
import app.util2.FormatUtils;

import com.alsato.boost.whatsappcleaner.model.FileInfo;
import com.alsato.boost.whatsappcleaner.ui.CheckableImageView;
import com.welvelix.common.ui.view.PartialCheckBox;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import com.alsato.boost.whatsappcleaner.model.JunkGroup;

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

public final class JunkFileAdapter extends ExpandableAdapterBase implements ChildSelectionHandler<FileInfo>, ThinkRecyclerView.EmptyChecker {

    /**
     * Context handed to ImageLoader when child thumbnails are bound.
     */
    public final Activity activity;
    /**
     * Compared with 2 when a child is bound, to hide the play icon, and passed unchanged to every
     * click callback.
     */
    public final int mediaType;
    /**
     * Sum of FileInfo.size over the checked files of all groups. Selection changes keep it up to
     * date step by step, and updateTotalSize rebuilds it from scratch.
     */
    public long totalSize = 0L;
    /**
     * Optional listener; every use is guarded by a null check, so a null callback simply drops
     * notifications.
     */
    public JunkCallback callback;

    static {
        ThLogger.forClass(JunkFileAdapter.class);
    }

    public JunkFileAdapter(Activity activity, List<JunkGroup> expandableGroups, int mediaType) {
        super(expandableGroups);
        this.activity = activity;
        this.mediaType = mediaType;
        // Points the base's childSelectionHandler at this adapter, whose onChildSelectionChanged
        // keeps checkedItems and totalSize in step.
        this.childSelectionHandler = this;
        // Stable ids need getItemId to give the same row the same id each time; here they are
        // derived from group and child indices.
        this.setHasStableIds(true);
        // Runs before any callback can be set, so here it only seeds totalSize from files already
        // in the groups' checkedItems.
        this.updateTotalSize();
    }

    /**
     * When fromUser is false, the file at childIndex is added to its group's checked set and its
     * size is added to totalSize. When true, the file is removed and its size subtracted. A
     * negative childIndex is ignored. Example: ticking a 500-byte file while totalSize is 1200
     * makes it 1700.
     */
    @Override
    public final void onChildSelectionChanged(boolean fromUser, ChildGroup g, int childIndex) {
        if (childIndex < 0) return;

        final FileInfo fileInfo = (FileInfo) g.items.get(childIndex);
        if (!fromUser) {
            ((JunkGroup) g).checkedItems.add(fileInfo);
            this.totalSize += fileInfo.size;
        } else {
            ((JunkGroup) g).checkedItems.remove(fileInfo);
            this.totalSize -= fileInfo.size;
        }

        // Rebinds the group's header row so its three-state checkbox reflects the changed checked
        // set.
        notifyItemChanged(this.expandableList.getFlatPosition(g));

        if (this.callback != null) {
            this.callback.onSelectedFileChanged(this.totalSize);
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
    // HeaderViewHolder
    // ----------------------------------------------------------------------------------------

    @Override
    public final void onBindGroupViewHolder(ExpandableGroupViewHolder holder, int groupIndex, ExpandableGroup g) {
        // Rebuilds the header from scratch on each bind: divider, arrow angle, title, and a
        // checkbox state computed from checkedItems.
        final HeaderViewHolder hvh = (HeaderViewHolder) holder;
        final JunkGroup jfg = (JunkGroup) g;
        // Only the first group's header hides its divider.
        if (groupIndex == 0) {
            hvh.divider.setVisibility(View.GONE);
        } else {
            hvh.divider.setVisibility(View.VISIBLE);
        }
        // Sets the arrow straight to the angle that expand() and collapse() animate toward, so a
        // rebound header matches its current state without animation.
        if (isGroupExpanded(g)) {
            // rotate 180
            hvh.arrow.setRotation(180);
        } else {
            // rotate 360
            hvh.arrow.setRotation(360);
        }

        // A null or empty title is shown as empty text.
        if (TextUtils.isEmpty(jfg.title)) {
            hvh.titleText.setText("");
        } else {
            hvh.titleText.setText(jfg.title);
        }
        // Scans the children once and stops as soon as it has seen both a checked and an unchecked
        // file, since the state is then partial. An empty group leaves allSelected true, so it
        // shows as checked.
        boolean allSelected = true;
        boolean hasSelected = false;
        for (Object o : g.items) {
            if (!jfg.checkedItems.contains((FileInfo) o)) {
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
            hvh.checkBox.setCheckState(1);
        } else if (hasSelected) {
            hvh.checkBox.setCheckState(3);
        } else {
            hvh.checkBox.setCheckState(2);
        }
    }

    @Override
    public final ExpandableGroupViewHolder onCreateGroupViewHolder(ViewGroup parent) {
        View v = CommonHelpers.inflateView(parent, R.layout.view_whatsapp_junk_header, parent, false);
        return new HeaderViewHolder(v);
    }

    /**
     * Header row holder; only its checkbox gets a click listener here, and other clicks go to the
     * base holder.
     */
    public final class HeaderViewHolder extends ExpandableGroupViewHolder {
        public final ImageView arrow;
        public final TextView titleText;
        public final View divider;
        public final PartialCheckBox checkBox;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            arrow = itemView.findViewById(R.id.iv_arrow);
            titleText = itemView.findViewById(R.id.tv_title);
            divider = itemView.findViewById(R.id.v_divider);
            checkBox = itemView.findViewById(R.id.cb_select);
            checkBox.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            // A partial or unchecked box becomes checked and ticks every child; a checked box
            // becomes unchecked and clears them. The box is set first, and toggleGroupSelection
            // then brings checkedItems and totalSize in line with it.
            if (v == checkBox) {
                final int state = checkBox.getCheckState();
                if ((state == 3) || (state == 2)) {
                    checkBox.setCheckState(1);
                    JunkFileAdapter.toggleGroupSelection(JunkFileAdapter.this, this.getBindingAdapterPosition(), true);
                } else {
                    checkBox.setCheckState(2);
                    JunkFileAdapter.toggleGroupSelection(JunkFileAdapter.this, this.getBindingAdapterPosition(), false);
                }
            } else {
                super.onClick(v);
            }
        }

        @Override
        public final void expand() {
            // Turns the arrow from 360 to 180 degrees over 300 ms, ending at the angle that bind
            // uses for an expanded group.
            ObjectAnimator arrowAnim = ObjectAnimator.ofFloat(arrow, View.ROTATION, 360f, 180f);
            arrowAnim.setDuration(300);
            arrowAnim.start();
        }

        @Override
        public final void collapse() {
            // Turns the arrow back from 180 to 360 degrees over 300 ms, the angle used for a
            // collapsed group.
            ObjectAnimator arrowAnim = ObjectAnimator.ofFloat(arrow, View.ROTATION, 180f, 360f);
            arrowAnim.setDuration(300);
            arrowAnim.start();
        }
    }

    // ----------------------------------------------------------------------------------------
    // MediaViewHolder
    // ----------------------------------------------------------------------------------------

    @Override
    public final void onBindChildViewHolder(ChildViewHolderBase holder, ChildGroup g, int childIndex) {
        // Loads the file's thumbnail center-cropped, shows its formatted size, and sets the tick
        // from the group's checkedItems.
        final MediaViewHolder mvh = (MediaViewHolder) holder;
        final FileInfo fi = (FileInfo) g.items.get(childIndex);
        ImageLoader.with(activity)
                .load(fi.file)
                .centerCrop()
                .into(mvh.imageView);
        String sizeValue = FormatUtils.formatSize(1, fi.size);
        mvh.sizeText.setText(sizeValue);
        // media type 2 holds images, which get no play icon
        if (mediaType == 2) {
            mvh.playIcon.setVisibility(View.GONE);
        } else {
            mvh.playIcon.setVisibility(View.VISIBLE);
        }
        boolean isSelected = ((JunkGroup) g).checkedItems.contains(fi);
        mvh.checkBox.setChecked(isSelected);
    }

    @Override
    public final ChildViewHolderBase onCreateChildViewHolder(ViewGroup parent) {
        View v = CommonHelpers.inflateView(parent, R.layout.list_item_whatsapp_junk_image_video, parent, false);
        return new MediaViewHolder(v);
    }

    /**
     * Reports emptiness to ThinkRecyclerView as having no rows at all, with headers and children
     * counted alike.
     */
    @Override
    public final boolean isEmpty() {
        return this.getItemCount() == 0;
    }

    /**
     * Gathers checked files from every group into a new set, so later selection changes do not
     * alter what the caller holds. A file checked in two groups appears once.
     */
    public final HashSet<FileInfo> getSelectedFiles() {
        HashSet<FileInfo> selectedFiles = new HashSet<>();
        List<? extends ExpandableGroup<FileInfo>> groups = this.getGroups();
        for (ExpandableGroup<FileInfo> group : groups) {
            HashSet<FileInfo> selected = ((JunkGroup) group).checkedItems;
            selectedFiles.addAll(selected);
        }
        return selectedFiles;
    }

    // ----------------------------------------------------------------------------------------
    // OwnMethod
    // ----------------------------------------------------------------------------------------

    public static void toggleGroupSelection(JunkFileAdapter adapter, int adapterPositionStart, boolean checked) {
        // Selects or clears every child of the group whose header sits at adapterPositionStart. A
        // position that resolves to anything other than a header row returns without change.
        final ExpandablePosition groupPos = adapter.expandableList.resolveFlatPosition(adapterPositionStart);
        if (groupPos.type != 2) {
            return;
        }
        final ExpandableGroup group = adapter.expandableList.getItem(groupPos);
        final JunkGroup jfg = (JunkGroup) group;
        final List<FileInfo> items = group.items;
        // Sizes are summed before addAll so that files already checked are not counted twice.
        // Example: with sizes 10, 20 and 30 and only 20 checked, checking the group adds 40.
        // Clearing the group subtracts only the sizes that were still checked.
        if (checked) {
            for (FileInfo item : items) {
                if (!jfg.checkedItems.contains(item)) {
                    adapter.totalSize += item.size;
                }
            }
            jfg.checkedItems.addAll(items);
        } else {
            for (FileInfo item : items) {
                if (jfg.checkedItems.contains(item)) {
                    adapter.totalSize -= item.size;
                }
            }
            jfg.checkedItems.removeAll(items);
        }
        // Rebinds rows starting just below the header so each child's tick follows checkedItems;
        // the header box was already set by the caller.
        int groupChildStart = adapterPositionStart + 1;
        adapter.notifyItemRangeChanged(groupChildStart, groupChildStart + items.size());
        if (adapter.callback != null) {
            adapter.callback.onSelectedFileChanged(adapter.totalSize);
        }
    }

    /**
     * Recomputes totalSize by summing every group's checked files and then reports it. Unlike the
     * step-by-step updates, it gives the right total however checkedItems were changed.
     */
    public final void updateTotalSize() {
        totalSize = 0;
        for (ExpandableGroup<FileInfo> group : (List<? extends ExpandableGroup<FileInfo>>) getGroups()) {
            for (FileInfo file : (HashSet<FileInfo>) ((JunkGroup) group).checkedItems) {
                totalSize += file.size;
            }
        }
        if (callback != null) {
            callback.onSelectedFileChanged(totalSize);
        }
    }

    /**
     * Child row holder; the checkbox, a tap on the row and a long press on the row each get a
     * listener.
     */
    public final class MediaViewHolder extends ChildViewHolderBase implements View.OnLongClickListener {
        public final ImageView imageView;
        public final ImageView playIcon;
        public final TextView sizeText;
        public final CheckableImageView checkBox;

        public MediaViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_image);
            playIcon = itemView.findViewById(R.id.iv_play);
            sizeText = itemView.findViewById(R.id.tv_size);
            checkBox = itemView.findViewById(R.id.iv_select);
            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);
            checkBox.setOnClickListener(this);
        }

        @Override
        public final Checkable getCheckable() {
            return checkBox;
        }

        @Override
        public final void onClick(View v) {
            // Checkbox taps go to the base holder; a tap elsewhere on the row is reported only
            // when a callback is set.
            if (v == checkBox) {
                super.onClick(v);
            } else if (v == itemView) {
                if (callback != null) {
                    final ExpandablePosition pos = expandableList.resolveFlatPosition(this.getBindingAdapterPosition());
                    // A position that resolves to a header row is ignored, since only child rows
                    // carry a FileInfo.
                    if (pos.type == 2) {
                        return;
                    }
                    final ExpandableGroup g = expandableList.getItem(pos);
                    callback.onClickItem(mediaType, (JunkGroup) g, (FileInfo) g.items.get(pos.childPos), pos.groupPos, pos.childPos);
                }
            }
        }

        /**
         * Returns true once the callback has handled the long press, so it is treated as
         * consumed.
         */
        @Override
        public final boolean onLongClick(View v) {
            if (callback != null) {
                // Resolves the bound position into group and child indices to find the pressed
                // file; header positions return false, so the press is not consumed.
                final ExpandablePosition pos = expandableList.resolveFlatPosition(this.getBindingAdapterPosition());
                if (pos.type == 2) {
                    return false;
                }
                final ExpandableGroup g = expandableList.getItem(pos);
                callback.onLongClickItem(mediaType, (FileInfo) g.items.get(pos.childPos));
                return true;
            }
            return false;
        }
    }

    /**
     * Implemented by the hosting screen to follow the selected byte total and to react to taps and
     * long presses on file rows.
     */
    public interface JunkCallback {
        void onSelectedFileChanged(long selectedFileSize);

        void onClickItem(int mediaType, JunkGroup group, FileInfo info, int groupIndex, int childIndex);

        void onLongClickItem(int mediaType, FileInfo info);
    }

}
