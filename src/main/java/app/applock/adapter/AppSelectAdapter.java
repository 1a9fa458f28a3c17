/*
 * Shows installed apps as a grid, each with its icon, label and a check mark, and keeps the chosen
 * ones in a set of PackageName values. Binding and toggling both read that one set. Until the
 * caller assigns items, the grid has no rows. A row click goes through the holder to
 * refreshSelection from SelectableAdapter. When the selection payload is present, the payload bind
 * path redraws only the check icon.
 */
package app.applock.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.core.CommonHelpers;
import image.ImageLoader;
import app.pkginfo.PackageName;
import app.ui.adapter.SelectableAdapter;

import alsato.antivirus.boost.applock.R;

import java.util.HashSet;
import java.util.List;

public final class AppSelectAdapter extends SelectableAdapter<RecyclerView.ViewHolder> {

    public static final int DEFAULT_POSITION = 0;
    public final Activity activity;
    /**
     * Assigned directly by the caller and read by index. A null list counts as zero rows, so
     * positions must match what the RecyclerView was last told.
     */
    public List<PackageName> items;
    public AppSelectListener listener;

    /**
     * Membership depends on PackageName's equals and hashCode, not on row position, so a choice is
     * not tied to where the app sits in the list.
     */
    public final HashSet<PackageName> selectedItems;

    public AppSelectAdapter(Activity activity) {
        this.activity = activity;
        this.selectedItems = new HashSet<>();
        // With stable ids on, RecyclerView matches rows across data changes by getItemId, so that
        // value must stay the same for an item between binds.
        setHasStableIds(true);
    }

    // Toggles the selection of the item at the position; false if the position is out of range.
    @Override
    public final boolean isItemSelectable(int position) {
        // getItemCount returns 0 for a null list, so this check also rejects every position before
        // items is set.
        if (position >= 0 && position < getItemCount()) {
            PackageName item = this.items.get(position);
            if (this.selectedItems.contains(item)) {
                this.selectedItems.remove(item);
            } else {
                this.selectedItems.add(item);
            }
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the PackageName hash code widened from int to long.
        return this.items.get(position).hashCode();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup group, int i) {
        View view = CommonHelpers.inflateView(group, R.layout.grid_item_applock_app, group, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AppViewHolder vh = (AppViewHolder) holder;
        PackageName item = this.items.get(position);
        // The icon is requested from ImageLoader with the PackageName itself as the source.
        ImageLoader.with(this.activity).load(item).into(vh.iconView);
        boolean selected = this.selectedItems.contains(item);
        if (selected) {
            vh.checkView.setImageResource(R.drawable.ic_vector_check_primary);
        } else {
            vh.checkView.setImageResource(R.drawable.ic_vector_gray_check);
        }
        // loadLabel must run first because the next line reads the label field directly.
        item.loadLabel(this.activity);
        String label = item.label;
        vh.nameView.setText(label);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only the check icon changes when the payloads include the selection marker. Any other
        // payload list, including an empty one, falls back to the full bind above.
        if (payloads.contains(SelectableAdapter.PAYLOAD_SELECTION)) {
            AppViewHolder vh = (AppViewHolder) holder;
            PackageName item = this.items.get(position);
            if (this.selectedItems.contains(item)) {
                vh.checkView.setImageResource(R.drawable.ic_vector_check_primary);
            } else {
                vh.checkView.setImageResource(R.drawable.ic_vector_gray_check);
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }

    public final class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView iconView;
        public final ImageView checkView;
        public final TextView nameView;

        public AppViewHolder(View view) {
            super(view);
            this.iconView = view.findViewById(R.id.iv_icon);
            this.checkView = view.findViewById(R.id.iv_check);
            this.nameView = view.findViewById(R.id.tv_name);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // While a row is being removed this can be NO_POSITION (-1), which the range check
            // rejects.
            int position = this.getBindingAdapterPosition();
            if (position >= 0 && position < getItemCount()) {
                // Clicks do nothing until a listener is set, even though the listener is not
                // called here.
                if (listener != null) {
                    PackageName item = items.get(position);
                    // The selection change is handed to refreshSelection, inherited from
                    // SelectableAdapter, with the adapter position.
                    refreshSelection(position);
                }
            }
        }
    }

    /**
     * Has no methods; being non-null is all the holder checks before it handles a click.
     */
    public interface AppSelectListener {
    }
}
