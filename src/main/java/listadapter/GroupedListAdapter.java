/*
 * Flattens file groups into RecyclerView rows, each group taking one header row followed by one
 * row per file. getItemPosition and getItemType walk the groups in order to turn a flat position
 * into a group and child index, or into a row kind. onCreateViewHolder and onBindViewHolder use
 * these to inflate header or file layouts and to fill file rows with the checkbox, icon, name,
 * size and date. The code casts groups to SizeGroup and the adapter to DuplicateFilesAdapter, so
 * those are the types it expects.
 */
package listadapter;

import app.core.CommonHelpers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.timeformat.DateTimeUtils;
import app.elvifen.group.SizeGroup;
import app.duplicatefiles.DuplicateFilesAdapter;
import filetype.FileTypeRegistry;
import image.ImageLoader;
import app.util2.FormatUtils;

import com.alsato.boost.elvifen.model.FileInfo;

import alsato.antivirus.boost.applock.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class GroupedListAdapter<G, GVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {
    public final List<G> groups;
    /**
     * Flat row count, which getItemCount returns as stored rather than recomputing from groups.
     */
    public int itemCount;

    public GroupedListAdapter() {
        this.groups = new ArrayList<>();
        // Each group adds one header row plus one row per file; the list was just created, so the
        // sum here is 0.
        int n = 0;
        final Iterator iterator = this.groups.iterator();
        while (iterator.hasNext()) {
            n += ((SizeGroup)iterator.next()).files.size() + 1;
        }
        this.itemCount = n;
    }

    /**
     * Returns null instead of throwing for an index outside the groups.
     */
    public final G getGroup(int n) {
        if (n < 0 || n >= this.groups.size()) {
            return null;
        }
        return (G)this.groups.get(n);
    }

    /**
     * n tracks the flat position of the current group's header. With groups of 2 and 3 files,
     * position 3 passes group 0 (n goes to 1, then 3) and lands on group 1's header, giving group
     * 1, child -1; position 4 gives group 1, child 0. A position past the last row leaves
     * groupIndex equal to the group count.
     */
    public final ItemPosition getItemPosition(int i) {
        final ItemPosition flatPosition = new ItemPosition();
        int n = 0;
        final Iterator iterator = this.groups.iterator();
        while (iterator.hasNext()) {
            final G group = (G)iterator.next();
            if (i == n) {
                flatPosition.childIndex = -1;
                break;
            }
            ++n;
            flatPosition.childIndex = i - n;
            final int size = ((SizeGroup)group).files.size();
            if (flatPosition.childIndex < size) {
                break;
            }
            n += size;
            final ItemPosition flatPosition2 = flatPosition;
            ++flatPosition2.groupIndex;
        }
        return flatPosition;
    }

    @Override
    public final int getItemCount() {
        return this.itemCount;
    }

    public final int getGroupCount() {
        return this.groups.size();
    }

    /**
     * Returns 1 for a header, 2 for a group's first file and 3 for its later files. With groups of
     * 2 and 3 files, positions 0 to 6 give 1, 2, 3, 1, 2, 3, 3, and position 7 throws.
     */
    public final int getItemType(final int n) {
        int n2 = 0;
        final Iterator iterator = this.groups.iterator();
        while (iterator.hasNext()) {
            final G group = (G)iterator.next();
            if (n == n2) {
                return 1;
            }
            if (n == ++n2) {
                return 2;
            }
            n2 += ((SizeGroup)group).files.size();
            if (n < n2) {
                return 3;
            }
        }
        throw new IllegalStateException("Could not find item type for item position " + n);
    }

    /**
     * First-file and later-file rows share view type 2, so only headers get their own layout.
     */
    @Override
    public final int getItemViewType(final int n) {
        if (this.getItemType(n) == 1) {
            return 1;
        }
        return 2;
    }

    @Override
    public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        final ItemPosition flatPosition = this.getItemPosition(position);
        final int childIndex = flatPosition.childIndex;
        if (childIndex == -1) {
            // Header rows are not bound.
            final DuplicateFilesAdapter.HeaderViewHolder headerViewHolder = (DuplicateFilesAdapter.HeaderViewHolder) viewHolder;
        } else {
            final int groupIndex = flatPosition.groupIndex;
            final DuplicateFilesAdapter adapter = (DuplicateFilesAdapter) this;
            final DuplicateFilesAdapter.FileViewHolder fileViewHolder = (DuplicateFilesAdapter.FileViewHolder) viewHolder;
            final SizeGroup group = adapter.getGroup(groupIndex);
            final FileInfo info = group.files.get(childIndex);
            // Both branches set the checkbox because holders are reused, so a row must not keep
            // the state of the file it showed before.
            if (group.keys.contains(info)) {
                fileViewHolder.checkBox.setChecked(true);
            } else {
                fileViewHolder.checkBox.setChecked(false);
            }
            final int fileType = FileTypeRegistry.getFileType(info.mimeType);
            final Activity activity = adapter.activity;
            final String filePath = info.filePath;
            // Type 9 and type 12 files load a centre-cropped thumbnail from the path, each with
            // its own placeholder, and only type 12 shows the play icon. Other types get a static
            // icon chosen by MIME type.
            if (fileType == 9) {
                ImageLoader.withActivity(activity).load(new File(filePath)).centerCrop().placeholder(R.drawable.ic_vector_doc_image).into(fileViewHolder.icon);
                fileViewHolder.playIcon.setVisibility(View.GONE);
            } else if (fileType == 12) {
                ImageLoader.withActivity(activity).load(new File(filePath)).centerCrop().placeholder(R.drawable.ic_vector_doc_video).into(fileViewHolder.icon);
                fileViewHolder.playIcon.setVisibility(View.VISIBLE);
            } else {
                fileViewHolder.icon.setImageDrawable(FileTypeRegistry.getIcon(activity, info.mimeType));
                fileViewHolder.playIcon.setVisibility(View.GONE);
            }
            fileViewHolder.nameText.setText(info.getDisplayName());
            final String size = FormatUtils.formatSize(1, info.fileSize);
            fileViewHolder.sizeText.setText(size);
            final String date = DateTimeUtils.formatDateTime(activity, info.lastModified);
            fileViewHolder.dateText.setText(date);
        }
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int n) {
        RecyclerView.ViewHolder viewHolder;
        // View type 1 inflates the header layout; any other type inflates the file row layout.
        if (n == 1) {
            final View view = CommonHelpers.inflateView(viewGroup, R.layout.view_duplicate_files_header, viewGroup, false);
            viewHolder = ((DuplicateFilesAdapter) this).new HeaderViewHolder(view);
        }
        else {
            final DuplicateFilesAdapter adapter = (DuplicateFilesAdapter)this;
            final View view = CommonHelpers.inflateView(viewGroup, R.layout.view_duplicate_files_child, viewGroup, false);
            viewHolder = adapter.new FileViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Result of getItemPosition; childIndex -1 marks a header row.
     */
    public final class ItemPosition {
        public int groupIndex;
        public int childIndex;

        public ItemPosition() {
            this.groupIndex = 0;
            this.childIndex = -1;
        }
    }
}
