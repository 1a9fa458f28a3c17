/*
 * Feeds a RecyclerView of similar-photo groups: one header row that shows scan progress or a total
 * size, then for each PhotoGroup a date title row followed by its photo rows. The host calls
 * setScanStarted, updateProgress, setData and setScanComplete as a scan moves on, and mIsScanning,
 * set by the first and last of these, hides the selection and removal controls until the scan is
 * done. Taps on the view holders come back into the private handlers, which change each group's
 * selectedPhotos set. The handlers keep mSelectedPhotosCount and mSelectedTotalSize in step with
 * those sets and push the totals to the host activity's clean button through the listener.
 */
package com.alsato.boost.alvavel.ui.adpter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.alsato.boost.alvavel.ui.activity.AlvaVelImageViewActivity;
import com.alsato.boost.alvavel.ui.activity.AlvaVelMainActivity;
import com.alsato.boost.alvavel.ui.activity.AlvaVelMainActivityListener;
import com.welvelix.common.ui.adapter.HeaderGroupRecyclerAdapter;

import image.ImageLoader;
import base.app.main.common.format.SizeTextFormatter;
import base.app.main.similarphoto.StorageAccessChecker;
import base.app.main.similarphoto.model.PhotoGroup;
import base.app.main.similarphoto.model.PhotoItem;
import app.util2.FormatUtils;

import alsato.antivirus.boost.applock.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SimilarPhotosAdapter extends HeaderGroupRecyclerAdapter<SimilarPhotosAdapter.HeaderState,
        SimilarPhotosAdapter.HeaderViewHolder, PhotoGroup, SimilarPhotosAdapter.GroupViewHolder2, SimilarPhotosAdapter.PhotoViewHolder> {
    /**
     * Only ever used after a cast to AlvaVelMainActivityListener, whose activity field gives
     * access to the clean button, the keep-best checkbox and dialog hosting.
     */
    private AlvaVelAdapterListener mListener;

    /**
     * Running totals over the selectedPhotos sets of every group, used for the clean button text;
     * notifySelectionChanged rebuilds them from scratch whenever they may have drifted.
     */
    private int mSelectedPhotosCount = 0;
    private long mSelectedTotalSize = 0;
    private Activity mHostActivity;
    /**
     * Starts true, so before setScanComplete every photo tap is ignored and the select icons and
     * remove buttons stay hidden.
     */
    private boolean mIsScanning = true;

    public SimilarPhotosAdapter(Activity hostActivity) {
        // Group data arrives later through setData.
        super(null);
        mHostActivity = hostActivity;
        // Stable ids let RecyclerView keep rows matched across the full redraws done by
        // notifyDataSetChanged; getItemId supplies them.
        setHasStableIds(true);

        HeaderState headerState = new HeaderState();
        headerState.scanning = true;
        headerState.progress = 0;
        // Installs a header at once, so the list shows "0 %" scanning before any scan callback
        // arrives.
        setHeader(headerState);
    }

    @Override
    public int getChildCount(PhotoGroup group) {
        return group.photos.size();
    }

    @Override
    public long getItemId(int position) {
        // Item type 1 is the header
        if (getItemType(position) == 1) {
            return -2137403731;
        }

        // The header takes one adapter position, so it is removed before the position is split
        // into a group index and a child index.
        position = getItemPositionExceptHeader(position);
        GroupChildPosition groupChildPosition = getGroupChildPosition(position);
        PhotoGroup group = getGroup(groupChildPosition.group);

        // A negative child index marks the group's own title row; it gets an id from the group
        // key, while a photo row gets one from its file path. This keeps ids stable when rows
        // shift.
        if (groupChildPosition.child < 0) {
            return group.key.hashCode();
        } else {
            return group.photos.get(groupChildPosition.child).file.getAbsolutePath().hashCode();
        }
    }

    @Override
    public SimilarPhotosAdapter.HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_similar_photos_items_header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(SimilarPhotosAdapter.HeaderViewHolder holder, SimilarPhotosAdapter.HeaderState header) {
        // While scanning the size field shows the percentage, e.g. progress 42 gives "42" and "%";
        // after the scan, SizeTextFormatter splits totalSize into a number part and a unit part
        // for the two views.
        if (header.scanning) {
            holder.sizeText.setText(String.valueOf(header.progress));
            holder.sizeUnitText.setText("%");
            holder.statusText.setText(R.string.scanning);
        } else {
            Pair<String, String> result = SizeTextFormatter.format(header.totalSize);
            holder.sizeText.setText(result.first);
            holder.sizeUnitText.setText(result.second);
            holder.statusText.setText(R.string.photos_totally);
        }
    }

    @Override
    public GroupViewHolder2 onCreateGroupViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_similar_photo_group, parent, false);
        return new GroupViewHolder2(view);
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder2 holder, int groupPosition) {
        PhotoGroup group = getGroup(groupPosition);

        // The title is the group's date in the short date style of the default locale.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
        String titleText = dateFormat.format(new Date(group.getDate()));
        holder.titleText.setText(titleText);

        if (mIsScanning) {
            holder.removeButton.setVisibility(View.GONE);
        } else {
            holder.removeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public PhotoViewHolder onCreateChildViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_similar_photo, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(PhotoViewHolder holder, int groupPosition, int childPosition) {
        PhotoGroup group = getGroup(groupPosition);
        PhotoItem photoItem = group.photos.get(childPosition);

        // The stored thumbnail bitmap is shown as a placeholder while the full file loads into the
        // same view.
        ImageLoader.with(mHostActivity).load(photoItem.file)
                .placeholder(new BitmapDrawable(mHostActivity.getResources(), photoItem.thumbnail))
                .into(holder.photoView);

        if (mIsScanning) {
            holder.selectView.setVisibility(View.GONE);
        } else {
            // The checked or unchecked icon follows membership in the group's selectedPhotos set,
            // so recycled rows always redraw from the model rather than from old view state.
            if (group.selectedPhotos.contains(photoItem)) {
                holder.selectView.setImageResource(R.drawable.ic_menu_checked);
            } else {
                holder.selectView.setImageResource(R.drawable.ic_similar_photo_unchecked);
            }
            holder.selectView.setVisibility(View.VISIBLE);
        }

        // Compared by reference: only the exact object that getBestPhoto returns gets the
        // best-photo flag.
        if (group.getBestPhoto() == photoItem) {
            holder.bestFlagView.setVisibility(View.VISIBLE);
        } else {
            holder.bestFlagView.setVisibility(View.GONE);
        }

        // The file name is shown only when StorageAccessChecker.canAccess passes for the host
        // activity.
        if (StorageAccessChecker.canAccess(mHostActivity)) {
            holder.debugText.setText(photoItem.getDisplayName());
        } else {
            holder.debugText.setVisibility(View.GONE);
        }
    }

    /**
     * 是否是照片类型的Item
     *
     * @param itemPosition 列表中的位置
     * @return 是照片是 true， 否则是 false
     */
    public boolean isPhotoItem(int itemPosition) {
        // Returns true only for item types 3 and 4.
        int type = getItemType(itemPosition);
        return type == 3 || type == 4;
    }

    private void onItemClicked(int itemPosition) {
        // Opening the viewer is blocked until the scan completes.
        if (mIsScanning) {
            return;
        }

        itemPosition = getItemPositionExceptHeader(itemPosition);
        GroupChildPosition groupChildPosition = getGroupChildPosition(itemPosition);
        PhotoGroup group = getGroup(groupChildPosition.group);
        if (group == null) {
            return;
        }

        // Drops taps on title rows (negative child) and on indices outside the photo list, e.g. a
        // stale position after the data changed.
        if (groupChildPosition.child < 0 || groupChildPosition.child >= group.photos.size()) {
            return;
        }

        PhotoItem photoItem = group.photos.get(groupChildPosition.child);

        // mListener must be a AlvaVelMainActivityListener, or this cast throws. The same
        // holds for every cast of mListener in this class.
        if (mListener != null) {
            // The value 27 is passed as-is to AlvaVelImageViewActivity.startViewPhotoGroup
            // together with the tapped child index, so the viewer opens at that photo.
            AlvaVelImageViewActivity.startViewPhotoGroup(
                    ((AlvaVelMainActivityListener) mListener).activity, 27, group, groupChildPosition.child);
        }
    }

    private void onItemSelectClicked(int itemPosition) {
        // Unlike onItemClicked, this does not check mIsScanning; the select icon it serves is
        // hidden while scanning.
        itemPosition = getItemPositionExceptHeader(itemPosition);
        GroupChildPosition groupChildPosition = getGroupChildPosition(itemPosition);
        PhotoGroup group = getGroup(groupChildPosition.group);
        if (group == null) {
            return;
        }

        if (groupChildPosition.child < 0 || groupChildPosition.child >= group.photos.size()) {
            return;
        }

        PhotoItem photoItem = group.photos.get(groupChildPosition.child);

        // Toggles the photo and moves the running totals by one photo and its size, e.g. selecting
        // a 2,000,000-byte photo when 3 photos and 5,000,000 bytes are selected gives 4 and
        // 7,000,000.
        if (group.selectedPhotos.contains(photoItem)) {
            group.selectedPhotos.remove(photoItem);
            mSelectedPhotosCount--;
            mSelectedTotalSize -= photoItem.size;
        } else {
            group.selectedPhotos.add(photoItem);
            mSelectedPhotosCount++;
            mSelectedTotalSize += photoItem.size;
        }

        // Redraws every row, so the check icon and any other row tied to this selection show the
        // new state.
        notifyDataSetChanged();

        onSelectionChanged();
    }

    private void onRemoveGroupClicked(int itemPosition) {
        itemPosition = getItemPositionExceptHeader(itemPosition);
        GroupChildPosition groupChildPosition = getGroupChildPosition(itemPosition);
        PhotoGroup group = getGroup(groupChildPosition.group);
        if (group == null) {
            return;
        }

        if (mListener != null) {
            AlvaVelMainActivityListener listener = (AlvaVelMainActivityListener) mListener;
            // With an empty selection nothing is shown; otherwise the dialog gets the count, the
            // summed byte size and the group index, so it can confirm deleting just this group's
            // selected photos.
            if (!group.selectedPhotos.isEmpty()) {
                long totalSize = 0;
                Set<PhotoItem> selectedPhotos = group.selectedPhotos;
                for (PhotoItem photoItem : selectedPhotos) {
                    totalSize += photoItem.size;
                }
                AlvaVelMainActivity.ConfirmCleanPhotosDialogFragment
                        .newCleanGroupInstance(selectedPhotos.size(), totalSize, groupChildPosition.group)
                        .showSafely(listener.activity, "ConfirmCleanPhotosDialogFragment");
            }
        }
    }

    /**
     * 通知选中照片孩子发生变化
     */
    private void onSelectionChanged() {
        if (mListener != null) {
            AlvaVelMainActivityListener listener = (AlvaVelMainActivityListener) mListener;
            // With nothing selected the clean button is disabled with its plain label and the
            // keep-best checkbox is cleared; otherwise the label includes the count and the total
            // size formatted by FormatUtils.formatSize, e.g. 3 photos and their combined size.
            if (mSelectedPhotosCount <= 0) {
                listener.activity.mCleanButton.setText(R.string.clean);
                listener.activity.mCleanButton.setEnabled(false);

                listener.activity.mKeepBestCheckBox.setChecked(false);
            } else {
                listener.activity.mCleanButton.setText(listener.activity.getString(R.string.btn_clean_similar_photos,
                        mSelectedPhotosCount, FormatUtils.formatSize(1, mSelectedTotalSize)));
                listener.activity.mCleanButton.setEnabled(true);
            }
        }
    }

    /**
     * 设置扫描开始时的UI刷新
     */
    public void setScanStarted() {
        // Resets the header to 0 % and hides the selection controls again; rows that are already
        // bound keep their controls until they are bound again.
        HeaderState headerState = new HeaderState();
        headerState.scanning = true;
        headerState.progress = 0;
        setHeader(headerState);
        mIsScanning = true;
    }

    /**
     * 更新进度
     *
     * @param progress 目前进度，百分比
     */
    public void updateProgress(int progress) {
        // Leaves mIsScanning as it is; only the header row changes.
        HeaderState headerState = new HeaderState();
        headerState.scanning = true;
        headerState.progress = progress;
        setHeader(headerState);
    }

    public void setScanComplete(long totalSize) {
        HeaderState headerState = new HeaderState();
        headerState.scanning = false;
        headerState.totalSize = totalSize;
        setHeader(headerState);
        // The controls appear only on the next bind of each row.
        mIsScanning = false;
    }

    public void setData(List<PhotoGroup> dataList) {
        update(dataList);

        // Selections carried in the new groups are counted only once scanning is over; during a
        // scan the totals stay unchanged.
        if (!mIsScanning) {
            notifySelectionChanged();
        }
    }

    /**
     * 选中每个组中除了推荐照片外的所有照片
     */
    public void selectAllExceptBest() {
        // Each group ends up with every photo except its best one selected, e.g. a group of 4
        // photos gets 3; any earlier selection in the group is replaced.
        for (int i = 0, groupSize = getGroupCount(); i < groupSize; i++) {
            PhotoGroup group = getGroup(i);
            group.selectedPhotos.clear();
            group.selectedPhotos.addAll(group.photos);
            PhotoItem bestPhoto = group.getBestPhoto();
            group.selectedPhotos.remove(bestPhoto);
        }

        // The totals are rebuilt here because the sets were changed in bulk, not through the
        // toggle.
        notifySelectionChanged();
    }

    public void unSelectAll() {
        for (int i = 0, groupSize = getGroupCount(); i < groupSize; i++) {
            PhotoGroup group = getGroup(i);
            group.selectedPhotos.clear();
        }

        // Every set is now empty, so the totals can be zeroed directly without walking the groups.
        mSelectedPhotosCount = 0;
        mSelectedTotalSize = 0;

        onSelectionChanged();
    }

    public void notifySelectionChanged() {
        // Rebuilds both totals from all groups, e.g. a group with photos of 100 and 200 bytes
        // selected and another with one of 50 bytes gives 3 photos and 350 bytes.
        mSelectedPhotosCount = 0;
        mSelectedTotalSize = 0;
        for (int i = 0, groupSize = getGroupCount(); i < groupSize; i++) {
            PhotoGroup group = getGroup(i);
            for (PhotoItem photoItem : group.selectedPhotos) {
                mSelectedTotalSize += photoItem.size;
            }
            mSelectedPhotosCount += group.selectedPhotos.size();
        }

        onSelectionChanged();
    }

    public Set<PhotoItem> getSelectedPhotosOfGroup(int groupPosition) {
        PhotoGroup group = getGroup(groupPosition);
        // Returns the group's own set, not a copy; changes made through it bypass the running
        // totals until notifySelectionChanged is called.
        return group.selectedPhotos;
    }

    public Set<PhotoItem> getSelectedPhotos() {
        // Collects every group's selection into a new set; photos that are equal under PhotoItem's
        // equals appear once.
        Set<PhotoItem> result = new HashSet<>();
        for (int i = 0, groupSize = getGroupCount(); i < groupSize; i++) {
            PhotoGroup photoGroup = getGroup(i);
            result.addAll(photoGroup.selectedPhotos);
        }

        return result;
    }

    public interface AlvaVelAdapterListener {
    }

    /**
     * Binds one photo cell; the select icon toggles selection and a tap anywhere else on the cell
     * opens the photo viewer.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView photoView;
        public ImageView bestFlagView;
        public ImageView selectView;
        public TextView debugText;

        public PhotoViewHolder(View itemView) {
            super(itemView);

            photoView = itemView.findViewById(R.id.iv_photo);
            selectView = itemView.findViewById(R.id.iv_select);
            bestFlagView = itemView.findViewById(R.id.iv_flag_best);
            debugText = itemView.findViewById(R.id.tv_debug);

            selectView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view == selectView) {
                // getAdapterPosition still counts the header; the handlers remove it themselves.
                onItemSelectClicked(getAdapterPosition());
            } else {
                onItemClicked(getAdapterPosition());
            }
        }
    }

    /**
     * Group title row; its remove button starts the confirm-clean dialog for that group's
     * selection.
     */
    public class GroupViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleText;
        public View removeButton;

        public GroupViewHolder2(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.tv_title);
            removeButton = itemView.findViewById(R.id.btn_remove_selected);
            removeButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view == removeButton) {
                onRemoveGroupClicked(getAdapterPosition());
            }
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView sizeText;
        public TextView statusText;

        public TextView sizeUnitText;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            sizeText = itemView.findViewById(R.id.tv_size);
            sizeUnitText = itemView.findViewById(R.id.tv_size_unit);
            statusText = itemView.findViewById(R.id.tv_status);
        }
    }

    /**
     * An immutable-in-practice snapshot: every state change builds a new instance and passes it to
     * setHeader rather than editing the old one. progress counts only while scanning is true, and
     * totalSize only while it is false.
     */
    public class HeaderState {
        public boolean scanning;
        public int progress;

        public long totalSize;
    }

    public void setAlvaVelAdapterListener(AlvaVelAdapterListener listener) {
        mListener = listener;
    }
}
