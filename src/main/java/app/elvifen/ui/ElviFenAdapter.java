/*
 * Backs a RecyclerView of files with two lists: allFiles holds every entry, and displayedFiles
 * holds the rows shown now. setFilterType rebuilds displayedFiles from allFiles by file type code,
 * and every position lookup reads from displayedFiles. Selection lives in selectedFiles, compared
 * by FileInfo, and is emptied on each filter change; onBindViewHolder reads it to set each row's
 * check box. Row taps and check box presses reach the OnItemClickListener through FileViewHolder
 * and SelectionTouchListener. Neither list is created here, so both must be assigned before
 * setFilterType or binding runs.
 */
package app.elvifen.ui;

import app.core.CommonHelpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.SelectableAdapter;

import com.alsato.boost.elvifen.model.FileInfo;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import alsato.antivirus.boost.applock.R;

import app.util2.FormatUtils;

import image.ImageLoader;

import filetype.FileTypeRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class ElviFenAdapter extends SelectableAdapter<RecyclerView.ViewHolder>
        implements ThinkRecyclerView.EmptyChecker {
    /**
     * Used to start thumbnail loads and to fetch type icons while binding.
     */
    public final Activity activity;
    /**
     * Source list that the filters read from; setFilterType never changes it.
     */
    public List<FileInfo> allFiles;
    /**
     * Rows in adapter order; positions given to the listener and to getItemId index into this
     * list. A null value counts as no rows in getItemCount.
     */
    public ArrayList<FileInfo> displayedFiles;
    /**
     * Files currently ticked, matched by FileInfo equality; it is emptied whenever the filter
     * changes.
     */
    public final HashSet<FileInfo> selectedFiles;
    public OnItemClickListener itemClickListener;
    /**
     * Last code passed to setFilterType; 0 shows every file.
     */
    public int filterType = 0;
    public ElviFenAdapter(Activity activity) {
        this.activity = activity;
        this.selectedFiles = new HashSet<>();
        // Stable ids come from getItemId, the hash of each file path, so RecyclerView can match
        // row views to files across notifyDataSetChanged.
        this.setHasStableIds(true);
    }

    @Override // androidx.recyclerview.widget.RecyclerView$Adapter
    public final int getItemCount() {
        // Reporting zero for a null list lets isEmpty and the click bounds checks work before any
        // data is assigned.
        if (this.displayedFiles == null) {
            return 0;
        }
        return this.displayedFiles.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView$Adapter
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i2) {
        // Every row uses the same big-file layout, so the view type argument is ignored.
        return new FileViewHolder(CommonHelpers.inflateView(viewGroup, R.layout.list_item_big_file, viewGroup, false));
    }

    /**
     * Receives row taps from FileViewHolder.onClick and check box presses from
     * SelectionTouchListener, each with the adapter position and the FileInfo at that position in
     * displayedFiles.
     */
    public interface OnItemClickListener {
        void onItemClicked(ElviFenAdapter adapter, int position, FileInfo fileInfo);

        void onItemCheckBoxTouched(ElviFenAdapter adapter, int position, FileInfo fileInfo);
    }

    @Override
    public final boolean isItemSelectable(int position) {
        if (this.displayedFiles == null || this.displayedFiles.isEmpty()) {
            return false;
        }
        FileInfo info = (FileInfo)this.displayedFiles.get(position);
        if (this.selectedFiles.contains(info)) {
            this.selectedFiles.remove(info);
        } else {
            this.selectedFiles.add(info);
        }
        return true;
    }

    /**
     * Rebuilds displayedFiles in place from allFiles, keeping each file whose FileTypeRegistry
     * code for its MIME type matches the filter, in allFiles order. Filter codes 0 to 7 are
     * handled; any other code leaves the list empty. The selection is cleared afterwards, so no
     * hidden file stays ticked, and the whole list is redrawn.
     */
    public final void setFilterType(int type) {
        this.filterType = type;
        // The same list object is cleared and refilled, so it must already be non-null here.
        this.displayedFiles.clear();
        switch (type) {
            case 0:
                displayedFiles.addAll(allFiles);
                break;
            case 1:
                for (FileInfo fileInfo : allFiles) {
                    int typefile = FileTypeRegistry.getFileType(fileInfo.mimeType);
                    // Code 9 is the one onBindViewHolder loads as a thumbnail with the image
                    // placeholder.
                    if (typefile ==  9) {
                        displayedFiles.add(fileInfo);
                    }
                }
                break;
            case 2:
                for (FileInfo fileInfo : allFiles) {
                    int typefile = FileTypeRegistry.getFileType(fileInfo.mimeType);
                    // Code 12 matches the rows that are bound with the video placeholder and the
                    // play icon.
                    if (typefile ==  12) {
                        displayedFiles.add(fileInfo);
                    }
                }
                break;
            case 3:
                for (FileInfo fileInfo : allFiles) {
                    int typefile = FileTypeRegistry.getFileType(fileInfo.mimeType);
                    if (typefile ==  2) {
                        displayedFiles.add(fileInfo);
                    }
                }
                break;
            case 4:
                for (FileInfo fileInfo : allFiles) {
                    int typefile = FileTypeRegistry.getFileType(fileInfo.mimeType);
                    // Five type codes share this filter; a file passes if its code equals any one
                    // of them.
                    if (typefile == 13 || typefile == 14 ||
                        typefile == 15 || typefile == 10 ||
                        typefile == 11) {
                        displayedFiles.add(fileInfo);
                    }
                }
                break;
            case 5:
                for (FileInfo fileInfo : allFiles) {
                    int typefile = FileTypeRegistry.getFileType(fileInfo.mimeType);
                    if (typefile ==  5) {
                        displayedFiles.add(fileInfo);
                    }
                }
                break;
            case 6:
                for (FileInfo fileInfo : allFiles) {
                    int typefile = FileTypeRegistry.getFileType(fileInfo.mimeType);
                    if (typefile ==  1) {
                        displayedFiles.add(fileInfo);
                    }
                }
                break;
            case 7:
                for (FileInfo fileInfo : allFiles) {
                    int typefile = FileTypeRegistry.getFileType(fileInfo.mimeType);
                    // The code sets of filters 1 to 7 do not overlap, so a file appears under at
                    // most one of them. A code outside 1 to 16 shows only under filter 0.
                    if (typefile == 16 ||
                        typefile == 3  ||
                        typefile ==  6 ||
                        typefile ==  7 ||
                        typefile ==  8 ||
                        typefile ==  4 ) {
                        displayedFiles.add(fileInfo);
                    }
                }
                break;
            default:
                break;
        }
        // Because the selection is cleared before notifyDataSetChanged, the rebind shows every
        // check box unchecked.
        this.selectedFiles.clear();
        notifyDataSetChanged();
    }

    @Override // androidx.recyclerview.widget.RecyclerView$Adapter
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only creates FileViewHolder instances.
        FileViewHolder fileViewHolder = (FileViewHolder) viewHolder;
        FileInfo fileInfo = this.displayedFiles.get(position);
        // Codes 9 and 12 load the file itself as a center-cropped thumbnail, and only 12 shows the
        // play overlay. Any other code shows the registry icon for the MIME type. Visibility is
        // set in every branch because a recycled holder keeps the previous row's state.
        switch (FileTypeRegistry.getFileType(fileInfo.mimeType)) {
            case 9:
                ImageLoader.with(this.activity).load(new File(fileInfo.filePath))
                    .centerCrop().placeholder(R.drawable.ic_vector_doc_image)
                    .into(fileViewHolder.thumbnailView);
                fileViewHolder.playIconView.setVisibility(View.GONE);
                break;
            case 12:
                ImageLoader.with(this.activity).load(new File(fileInfo.filePath))
                    .centerCrop().placeholder(R.drawable.ic_vector_doc_video)
                    .into(fileViewHolder.thumbnailView);
                fileViewHolder.playIconView.setVisibility(View.VISIBLE);
                break;
            default:
                fileViewHolder.thumbnailView.setImageDrawable(
                    FileTypeRegistry.getIcon(this.activity, fileInfo.mimeType));
                fileViewHolder.playIconView.setVisibility(View.GONE);
                break;
        }
        fileViewHolder.nameView.setText(fileInfo.getDisplayName());
        String path = fileInfo.filePath;
        // Shows the parent directory, which is the text before the last slash;
        // /sdcard/Download/a.pdf shows /sdcard/Download.
        fileViewHolder.pathView.setText(
            path.substring(0, path.lastIndexOf("/")));
        fileViewHolder.sizeView.setText(
            FormatUtils.formatSize(1, fileInfo.fileSize));
        // The tick is set from selectedFiles on every bind, so a recycled row never keeps another
        // file's state.
        fileViewHolder.checkBox.setChecked(
            this.selectedFiles.contains(fileInfo));
    }

    @Override // androidx.recyclerview.widget.RecyclerView$Adapter
    public final long getItemId(int i2) {
        // The id is the String hash of the path, which backs the stable ids enabled in the
        // constructor; equal paths give equal ids.
        return this.displayedFiles.get(i2).filePath.hashCode();
    }

    @Override // com.welvelix.common.ui.view.ThinkRecyclerView$EmptyChecker
    public final boolean isEmpty() {
        // Answers ThinkRecyclerView's empty check from getItemCount, so a null displayedFiles also
        // counts as empty.
        return this.getItemCount() == 0;
    }

    /**
     * Holds one row's views and handles taps on the whole row; the check box gets its own listener
     * in mode 0.
     */
    public final class FileViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public final ImageView thumbnailView;
        public final ImageView playIconView;
        public final TextView nameView;
        public final TextView pathView;
        public final TextView sizeView;
        public final CheckBox checkBox;

        @SuppressLint("ClickableViewAccessibility")
        public FileViewHolder(View view) {
            super(view);
            this.thumbnailView = view.findViewById(R.id.iv_icon);
            this.playIconView = view.findViewById(R.id.iv_play);
            this.nameView = view.findViewById(R.id.tv_name);
            this.pathView = view.findViewById(R.id.tv_path);
            this.sizeView = view.findViewById(R.id.tv_size);
            this.checkBox = view.findViewById(R.id.cb_select);
            view.setOnClickListener(this);
            // That listener returns true for ACTION_DOWN, which keeps the event from the check
            // box's own touch handling and sends it to onItemCheckBoxTouched instead.
            this.checkBox.setOnTouchListener(new SelectionTouchListener(this,0));
        }

        // Adapter that owns this holder, used by the check box touch listener
        ElviFenAdapter getOwnerAdapter() {
            return ElviFenAdapter.this;
        }

        @Override
        public final void onClick(View view) {
            FileInfo fileInfo;
            // The position can be RecyclerView.NO_POSITION (-1) while the adapter is updating, so
            // it is checked against the current item count before displayedFiles is indexed.
            int itemPos = this.getBindingAdapterPosition();
            if (ElviFenAdapter.this.itemClickListener != null) {
                if (itemPos >= 0 &&
                    itemPos < ElviFenAdapter.this.getItemCount()) {
                    OnItemClickListener itemClickListener =
                        ElviFenAdapter.this.itemClickListener;
                    fileInfo =
                        ElviFenAdapter.this.displayedFiles.get(itemPos);
                    itemClickListener.onItemClicked(ElviFenAdapter.this, itemPos,
                                                    fileInfo);
                }
            }
        }

    }

}
