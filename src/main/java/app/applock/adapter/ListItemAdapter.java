/*
 * Single-type RecyclerView adapter for app rows inflated from list_item_applock_item. getItemCount
 * always returns 0, so a RecyclerView using it lays out no rows and never asks it to create or
 * bind a holder.
 */
package app.applock.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.core.CommonHelpers;
import app.core2.ThLogger;

import alsato.antivirus.boost.applock.R;

public final class ListItemAdapter extends RecyclerView.Adapter {

    /**
     * Same value as RecyclerView's default view type, since getItemViewType is not overridden.
     */
    public static final int viewType = 0;

    static {
        // The logger returned here is not stored.
        ThLogger.forClass(ListItemAdapter.class);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = CommonHelpers.inflateView(parent, R.layout.list_item_applock_item, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;

        throw null;
    }

    @Override
    public final int getItemCount() {
        return 0;
    }

    public final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final View divider;
        public final View mask;

        /**
         * Looks up icon, name and select but keeps only divider and mask as fields, and makes the
         * whole row the click target.
         */
        public ItemViewHolder(View v) {
            super(v);

            ImageView icon = v.findViewById(R.id.iv_icon);
            TextView name = v.findViewById(R.id.tv_name);
            ImageView select = v.findViewById(R.id.iv_select);
            divider = v.findViewById(R.id.v_divider);
            mask = v.findViewById(R.id.v_mask);

            v.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            int position = getBindingAdapterPosition();
            if (position >= 0) {
                throw null;
            }
            throw null;
        }
    }
}
