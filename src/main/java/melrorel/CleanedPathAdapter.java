/*
 * RecyclerView adapter that lists cleaned paths as numbered text lines. Each entry is either a
 * plain path string or a Uri string whose last colon-separated segment is appended to the external
 * storage root.
 */
package melrorel;

import app.core.CommonHelpers;
import app.model.ValueHolder;

import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import alsato.antivirus.boost.applock.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class CleanedPathAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Captured once when the adapter is created. It is used as the prefix for Uri-based entries.
     */
    public final String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    public List<ValueHolder> items;

    public CleanedPathAdapter() {
        this.items = new ArrayList<>();
        // Stable ids come from getItemId, so two entries with equal value strings share an id.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).value.hashCode();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PathViewHolder vh = (PathViewHolder) holder;

        // Get item
        ValueHolder item = items.get(position);

        // Get content path
        String path;
        // Delayed entries hold a Uri string. For example, a Uri path "/tree/primary:Download"
        // splits into ["/tree/primary", "Download"], which gives "1)" + externalPath + "/Download"
        // at position 0.
        if (item.delayed) {
            Uri uri = Uri.parse(item.value);
            String[] split = uri.getPath().split(":");
            if (split.length > 0) {
                path = (position + 1) + ")"
                        + externalPath
                        + File.separator
                        + split[split.length - 1];
            } else {
                // String.split drops trailing empty strings, so this branch runs only when the Uri
                // path consists solely of colons.
                path = (position + 1) + ")"
                        + uri.getPath();
            }
        } else {
            // Numbering is 1-based: position 0 shows as "1)".
            path = (position + 1) + ")" + item.value;
        }

        // Bind content path
        vh.pathView.setText(path + "\n");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = CommonHelpers.inflateView(parent,
                R.layout.list_item_cleaned_path,
                parent,
                false);
        return new PathViewHolder(itemView);
    }

    public final class PathViewHolder extends RecyclerView.ViewHolder {

        public final TextView pathView;

        public PathViewHolder(View itemView) {
            super(itemView);

            pathView = itemView.findViewById(R.id.tv_path);
        }
    }
}
