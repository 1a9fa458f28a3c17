/*
 * Shows groups of similar photos in a RecyclerView beneath one header, which reports scan progress
 * until showScanResult switches it to the total size found. Group rows show a date and a remove
 * button, and photo cells show the image, a select mark and a flag on the group's best photo.
 * Selection lives in each group's selectedPhotos set. selectedCount and selectedSize hold running
 * totals that taps adjust one photo at a time and that recalculateSelection rebuilds.
 * updateCleanButton then pushes those totals to the main activity reached through the listener.
 */
package app.alvavel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import image.ImageLoader;

import base.app.main.common.format.SizeTextFormatter;

import com.alsato.boost.alvavel.ui.activity.AlvaVelImageViewActivity;
import com.alsato.boost.alvavel.ui.activity.AlvaVelMainActivity;
import com.alsato.boost.alvavel.ui.activity.AlvaVelMainActivityListener;

import alsato.antivirus.boost.applock.R;

import app.util2.EventTracker;
import app.util2.FormatUtils;

import app.core.CommonHelpers;

import photo.recycle.PhotoGroup;
import photo.recycle.AlvaVel;

import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

import listadapter.GroupedRecyclerAdapter;

public final class AlvaVelAdapter extends GroupedRecyclerAdapter {

    /**
     * Every use casts this to AlvaVelMainActivityListener to reach its activity. While it is null,
     * the viewer, the clean dialog and clean-button updates are skipped, though selection taps
     * still change the totals.
     */
    public Listener listener;
    public final Activity activity;

    /**
     * While true, select marks and remove buttons are hidden and taps on a photo cell do nothing;
     * only showScanResult clears it.
     */
    public boolean selectionHidden = true;
    /**
     * Count and summed size of the selected photos across all groups. They must match the
     * selectedPhotos sets, which the mark tap and recalculateSelection keep in step.
     */
    public int selectedCount = 0;
    public long selectedSize = 0L;

    /**
     * setHasStableIds has to run before the adapter is attached, since RecyclerView rejects the
     * change once observers are registered; the first header shows scanning at 0 percent.
     */
    public AlvaVelAdapter(Activity activity) {
        super(null);
        this.activity = activity;

        setHasStableIds(true);
        HeaderState headerState = new HeaderState();
        headerState.isScanning = true;
        headerState.progress = 0;
        setHeader(headerState);
    }

    public interface Listener {
    }

    @Override
    public int getChildCount(Object group) {
        return ((PhotoGroup) group).photos.size();
    }

    /**
     * The header has one fixed id, a group row gets the hash of its key and a photo cell the hash
     * of its file path, so each id stays with its group or file when rows shift.
     */
    @Override
    public long getItemId(int position) {
        // Item type 1 is the header
        if (getItemType(position) == 1) {
            return -2137403731;
        }

        // getItemPosition takes positions counted without the header, so one is subtracted when
        // the header is shown; a negative childIndex means a group row.
        GroupedRecyclerAdapter.ItemPosition gpos = getItemPosition(position - (hasHeader() ? 1 : 0));
        PhotoGroup group = (PhotoGroup) getGroup(gpos.groupIndex);
        if (gpos.childIndex < 0) {
            return group.key.hashCode();
        } else {
            String path = group.photos.get(gpos.childIndex).file.getAbsolutePath();
            return path.hashCode();
        }
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupIndex, int childIndex) {
        PhotoViewHolder viewHolder = (PhotoViewHolder) holder;

        PhotoGroup group = (PhotoGroup) getGroup(groupIndex);

        AlvaVel photo = group.photos.get(childIndex);
        // The photo's stored thumbnail bitmap is given as the placeholder for loading the full
        // file.
        ImageLoader.with(activity)
                .load(photo.file)
                .placeholder(new BitmapDrawable(activity.getResources(), photo.thumbnail))
                .into(viewHolder.photoView);


        if (selectionHidden) {
            viewHolder.selectView.setVisibility(View.GONE);
        } else {
            ImageView selectView = viewHolder.selectView;
            // The checked icon appears only while this photo is in its group's selectedPhotos.
            boolean selected = group.selectedPhotos.contains(photo);
            if (selected) {
                selectView.setImageResource(R.drawable.ic_menu_checked);
            } else {
                selectView.setImageResource(R.drawable.ic_similar_photo_unchecked);
            }

            selectView.setVisibility(View.VISIBLE);
        }

        AlvaVel bestPhoto = group.getBestPhoto();
        // Compared by reference with the object getBestPhoto returns.
        if (bestPhoto == photo) {
            viewHolder.bestFlag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bestFlag.setVisibility(View.GONE);
        }

        boolean debugMode;
        // Read on every bind, so a change to show_debug_info shows on cells as they are rebound.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("similar_photo", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            debugMode = sharedPreferences.getBoolean("show_debug_info", false);
        } else {
            debugMode = false;
        }

        if (debugMode) {
            viewHolder.debugText.setText(photo.getDebugInfo());
        } else {
            viewHolder.debugText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupIndex) {
        GroupViewHolder viewHolder = (GroupViewHolder) holder;

        PhotoGroup group = (PhotoGroup) getGroup(groupIndex);
        DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
        // Date takes the group time as epoch milliseconds, and it is shown as a short date in the
        // default locale.
        viewHolder.titleText.setText(df.format(new Date(group.getTime())));

        if (selectionHidden) {
            viewHolder.removeButton.setVisibility(View.GONE);
        } else {
            viewHolder.removeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, Object header) {
        HeaderViewHolder viewHolder = (HeaderViewHolder) holder;

        HeaderState headerState = (HeaderState) header;
        // While scanning, the size text holds the progress number with a percent unit; afterwards
        // SizeTextFormatter splits totalSize into a number and a unit.
        if (headerState.isScanning) {
            viewHolder.sizeText.setText(String.valueOf(headerState.progress));
            viewHolder.unitText.setText("%");
            viewHolder.statusText.setText(R.string.scanning);

        } else {
            Pair pair = SizeTextFormatter.format(headerState.totalSize);
            viewHolder.sizeText.setText((CharSequence) pair.first);
            viewHolder.unitText.setText((CharSequence) pair.second);
            viewHolder.statusText.setText(R.string.photos_totally);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent) {
        View view = CommonHelpers.inflateView(parent, R.layout.grid_item_similar_photo, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent) {
        View view = CommonHelpers.inflateView(parent, R.layout.list_item_similar_photo_group, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = CommonHelpers.inflateView(parent, R.layout.view_similar_photos_items_header, parent, false);
        return new HeaderViewHolder(view);
    }

    public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView photoView;
        public final ImageView selectView;
        public final ImageView bestFlag;
        public final TextView debugText;

        public PhotoViewHolder(View itemView) {
            super(itemView);

            photoView = itemView.findViewById(R.id.iv_photo);
            selectView = itemView.findViewById(R.id.iv_select);
            bestFlag = itemView.findViewById(R.id.iv_flag_best);
            debugText = itemView.findViewById(R.id.tv_debug);

            selectView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Toggles the photo in its group's set and moves both totals by one photo. With 3
            // selected of total size 5000000, selecting a photo of size 2000000 gives 4 and
            // 7000000, and a second tap restores 3 and 5000000.
            if (v == selectView) {
                GroupedRecyclerAdapter.ItemPosition gpos = getItemPosition(getBindingAdapterPosition() - (hasHeader() ? 1 : 0));
                PhotoGroup group = (PhotoGroup) getGroup(gpos.groupIndex);
                // A group row, a missing group or an index outside the photo list returns before
                // anything changes.
                if (group == null || gpos.childIndex < 0 || gpos.childIndex >= group.photos.size()) {
                    return;
                }

                AlvaVel photo = group.photos.get(gpos.childIndex);

                if (group.selectedPhotos.contains(photo)) {
                    group.selectedPhotos.remove(photo);
                    selectedCount--;
                    selectedSize -= photo.size;
                } else {
                    group.selectedPhotos.add(photo);
                    selectedCount++;
                    selectedSize += photo.size;
                }

                // All rows rebind so this mark redraws, then the button shows the new totals.
                notifyDataSetChanged();
                updateCleanButton();

            } else {
                // Other taps open the image viewer at this photo's index in its group, but only
                // once selection is visible and a listener is set.
                int adapterPosition = getBindingAdapterPosition();
                if (selectionHidden) {
                    return;
                }

                GroupedRecyclerAdapter.ItemPosition gpos = getItemPosition(adapterPosition - (hasHeader() ? 1 : 0));
                PhotoGroup group = (PhotoGroup) getGroup(gpos.groupIndex);
                if (group == null || gpos.childIndex < 0 || gpos.childIndex >= group.photos.size()) {
                    return;
                }

                AlvaVel photo = group.photos.get(gpos.childIndex);

                if (listener != null) {
                    AlvaVelMainActivityListener mainListener = (AlvaVelMainActivityListener) listener;
                    ComponentActivity activity = mainListener.activity;
                    Intent intent = new Intent(activity, AlvaVelImageViewActivity.class);
                    // The group goes through EventTracker under this key rather than through the
                    // Intent; the viewer is started with request code 27.
                    EventTracker.getInstance().put(group, "similar_photo_image_view://photo_group");
                    intent.putExtra("init_position", gpos.childIndex);
                    activity.startActivityForResult(intent, 27);
                }
            }
        }
    }

    public final class HeaderViewHolder extends RecyclerView.ViewHolder {

        public final TextView sizeText;
        public final TextView unitText;
        public final TextView statusText;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            sizeText = itemView.findViewById(R.id.tv_size);
            unitText = itemView.findViewById(R.id.tv_size_unit);
            statusText = itemView.findViewById(R.id.tv_status);
        }
    }

    public final class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView titleText;
        public final View removeButton;

        public GroupViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.tv_title);
            removeButton = itemView.findViewById(R.id.btn_remove_selected);
            removeButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A group with no selection does nothing. Otherwise a confirm dialog gets clean_group,
            // the group index, the count and the summed size; for example, selected sizes 1000 and
            // 3000 give count 2 and size 4000. Nothing is removed here.
            if (v == removeButton) {
                int adapterPosition = getBindingAdapterPosition();
                GroupedRecyclerAdapter.ItemPosition position = getItemPosition(adapterPosition - (hasHeader() ? 1 : 0));
                PhotoGroup group = (PhotoGroup) getGroup(position.groupIndex);
                if (group == null || listener == null) {
                    return;
                }

                int groupIndex = position.groupIndex;
                AlvaVelMainActivityListener mainListener = (AlvaVelMainActivityListener) listener;
                if (!group.selectedPhotos.isEmpty()) {
                    Set<AlvaVel> selectedPhotos = group.selectedPhotos;
                    long totalSize = 0L;
                    for (AlvaVel photo : selectedPhotos) {
                        totalSize += photo.size;
                    }
                    int count = selectedPhotos.size();
                    AlvaVelMainActivity.ConfirmCleanPhotosDialogFragment dialog =
                            new AlvaVelMainActivity.ConfirmCleanPhotosDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("clean_group", true);
                    bundle.putInt("group_position", groupIndex);
                    bundle.putInt("count", count);
                    bundle.putLong("size", totalSize);
                    dialog.setArguments(bundle);
                    dialog.showSafely(mainListener.activity, "ConfirmCleanPhotosDialogFragment");
                }
            }
        }
    }

    /**
     * isScanning decides whether progress, shown as a percent, or totalSize is displayed; a fresh
     * instance is passed to setHeader for each change.
     */
    public final class HeaderState {
        public boolean isScanning;

        public long totalSize;
        public int progress;
    }

    /**
     * Rebuilds both totals from zero; for example, selections of sizes {100, 200} and {50} give
     * count 3 and size 350. No rows are rebound here, so marks on screen change only when the
     * adapter is next notified.
     */
    public void recalculateSelection() {
        selectedCount = 0;
        selectedSize = 0;

        int groupCount = groups.size();
        for (int i = 0; i < groupCount; i++) {
            PhotoGroup group = (PhotoGroup) getGroup(i);
            Set<AlvaVel> selectedPhotos = group.selectedPhotos;

            Iterator<AlvaVel> iterator = selectedPhotos.iterator();
            while (iterator.hasNext()) {
                AlvaVel photo = iterator.next();
                selectedSize += photo.size;
            }

            selectedCount += selectedPhotos.size();
        }

        updateCleanButton();
    }

    /**
     * With nothing selected, the button gets the plain clean label and is disabled, and the
     * keep-best box is unchecked. Otherwise the label carries the count and the size text from
     * FormatUtils, and the button is enabled.
     */
    public void updateCleanButton() {
        if (listener != null) {
            int selectedCount = this.selectedCount;
            long totalSize = this.selectedSize;

            AlvaVelMainActivityListener mainListener = (AlvaVelMainActivityListener) listener;
            AlvaVelMainActivity activity = mainListener.activity;
            if (selectedCount <= 0) {
                activity.cleanButton.setText(R.string.clean);
                activity.cleanButton.setEnabled(false);
                activity.keepBestCheckBox.setChecked(false);
            } else {
                activity.cleanButton.setText(activity.getString(R.string.btn_clean_similar_photos, selectedCount,
                        FormatUtils.formatSize(1, totalSize)));
                activity.cleanButton.setEnabled(true);
            }
        }
    }

    /**
     * Earlier choices are discarded and every group keeps all photos selected except its best, so
     * a group of four ends with three selected; the totals are then rebuilt.
     */
    public void selectAllButBest() {
        int groupCount = groups.size();
        for (int i = 0; i < groupCount; i++) {
            PhotoGroup group = (PhotoGroup) getGroup(i);
            group.selectedPhotos.clear();
            group.selectedPhotos.addAll(group.photos);

            AlvaVel bestPhoto = group.getBestPhoto();
            group.selectedPhotos.remove(bestPhoto);
        }

        recalculateSelection();
    }

    /**
     * Only the header is replaced here. Select marks and remove buttons appear on rows as they are
     * next bound, since the bind methods read selectionHidden.
     */
    public void showScanResult(long totalSize) {
        HeaderState headerState = new HeaderState();
        headerState.isScanning = false;
        headerState.totalSize = totalSize;
        setHeader(headerState);

        selectionHidden = false;
    }
}
