/*
 * Backs a grouped list of duplicate files, where each SizeGroup shows as a header followed by its
 * files, and the files the user has ticked live in that group's keys set. The selectedCount and
 * selectedSize fields hold the selection totals. recalculateSelection rebuilds them from every
 * group's set, while a checkbox click adjusts them by a single file. Each change goes to the
 * optional SelectionListener through updateDeleteButton, and that listener also receives row
 * clicks.
 */
package app.duplicatefiles;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import listadapter.GroupedListAdapter;
import app.elvifen.group.SizeGroup;

import com.alsato.boost.elvifen.model.FileInfo;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import alsato.antivirus.boost.applock.R;

import java.util.HashSet;
import java.util.List;

public final class DuplicateFilesAdapter extends GroupedListAdapter<SizeGroup, DuplicateFilesAdapter.HeaderViewHolder, DuplicateFilesAdapter.FileViewHolder> implements ThinkRecyclerView.EmptyChecker {
    public final Activity activity;
    public SelectionListener selectionListener;
    /**
     * Running totals of ticked files across all groups; they match the keys sets only while every
     * change goes through recalculateSelection or the checkbox handler.
     */
    public int selectedCount = 0;
    public long selectedSize = 0L;

    public DuplicateFilesAdapter(Activity activity) {
        // Stable ids must be enabled before the adapter is attached to a RecyclerView, so this is
        // set in the constructor; getItemId supplies the ids.
        setHasStableIds(true);
        this.activity = activity;
    }

    /**
     * Replaces each group's selection with every file except the one at index 0, so one copy per
     * group stays unticked, and a group with one file ends with nothing selected. For example, a
     * group of three 10-byte files ends with two selected, adding 2 to the count and 20 to the
     * size.
     */
    public final void selectAllButFirst() {
        for (int groupIndex = 0, groupCount = this.getGroupCount(); groupIndex < groupCount; ++groupIndex) {
            SizeGroup g = this.getGroup(groupIndex);
            g.keys.clear();
            List<FileInfo> files = g.files;
            int childCount = files.size();
            for (int childIndex = 1; childIndex < childCount; ++childIndex) {
                g.keys.add(files.get(childIndex));
            }
        }
        recalculateSelection();
    }

    @Override
    public final long getItemId(int position) {
        int itemType = getItemType(position);
        if (itemType == 1) {
            // Items of type 1 share one fixed id
            return -2137403731;
        } else {
            ItemPosition g = getItemPosition(position);
            SizeGroup group = getGroup(g.groupIndex);
            // A negative child index marks the group header row, whose id comes from the group's
            // total size.
            if (g.childIndex < 0) {
                return String.valueOf(group.totalSize).hashCode();
            }

            FileInfo f = group.files.get(g.childIndex);
            return f.filePath.hashCode();
        }
    }

    /**
     * Zeroes both totals, sums them again over every group's set, and then notifies the listener;
     * an adapter with no groups reports 0 and 0.
     */
    public final void recalculateSelection() {
        selectedCount = 0;
        selectedSize = 0;

        for (int groupIndex = 0, groupCount = getGroupCount(); groupIndex < groupCount; ++groupIndex) {
            SizeGroup g = getGroup(groupIndex);
            HashSet<FileInfo> files = g.keys;

            for (FileInfo f : files) {
                selectedSize += f.fileSize;
            }
            selectedCount += files.size();
        }

        updateDeleteButton();
    }

    public final void updateDeleteButton() {
        SelectionListener listener = selectionListener;
        if (listener != null) {
            listener.onSelectionChanged(selectedCount, selectedSize);
        }
    }

    @Override
    public final boolean isEmpty() {
        // Empty means the inherited itemCount is zero, with header rows counted.
        return itemCount == 0;
    }

    public final class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView icon;
        public final ImageView playIcon;
        public final TextView nameText;
        public final TextView dateText;
        public final TextView sizeText;
        public final CheckBox checkBox;

        public FileViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.iv_icon);
            playIcon = itemView.findViewById(R.id.iv_play);
            nameText = itemView.findViewById(R.id.tv_name);
            dateText = itemView.findViewById(R.id.tv_date);
            sizeText = itemView.findViewById(R.id.tv_size);
            checkBox = itemView.findViewById(R.id.v_check_box);

            checkBox.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(final View v) {
            // The checkbox toggles selection; a click anywhere else on the row hands the file to
            // the listener.
            if (v == checkBox) {
                ItemPosition position = getItemPosition(getBindingAdapterPosition());
                SizeGroup group = getGroup(position.groupIndex);
                // Ignores clicks that do not resolve to a file row, such as a header position with
                // a negative child index.
                if (group == null || position.childIndex < 0 || position.childIndex >= group.files.size()) {
                    return;
                }
                FileInfo f = group.files.get(position.childIndex);

                HashSet<FileInfo> selectKeys = group.keys;
                if (selectKeys.contains(f)) {
                    selectKeys.remove(f);

                    // The totals move by this one file instead of being recomputed, so toggling
                    // the same file twice restores them.
                    --selectedCount;
                    selectedSize -= f.fileSize;
                } else {
                    selectKeys.add(f);

                    ++selectedCount;
                    selectedSize += f.fileSize;
                }

                // Rebinds every row so that all visible views reflect the new set, then reports
                // the totals.
                notifyDataSetChanged();
                updateDeleteButton();
            } else {
                ItemPosition position = getItemPosition(getBindingAdapterPosition());
                SizeGroup group = getGroup(position.groupIndex);
                if (group == null || position.childIndex < 0 || position.childIndex >= group.files.size()) {
                    return;
                }
                FileInfo f = group.files.get(position.childIndex);

                if (selectionListener != null) {
                    selectionListener.onClickFile(f);
                }
            }
        }
    }

    public final class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(@NonNull final View itemView) {
            super(itemView);
        }
    }

    @SuppressWarnings({"WeakerAccess", "EmptyMethod"})
    public interface SelectionListener {
        void onSelectionChanged(int selectedCount, long selectedSize);

        void onClickFile(final FileInfo fileInfo);
    }
}
