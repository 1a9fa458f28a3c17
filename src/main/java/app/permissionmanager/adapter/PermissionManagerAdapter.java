/*
 * Shows a flat, filterable list of apps, each with its icon and name, plus a count of sensitive
 * permissions for apps flagged as having them. items is the list on screen and allItems is a copy
 * of the starting entries that PermissionFilter searches. The filter writes its result back into
 * items and then calls notifyDataSetChanged and updateEmptyView. The empty view belongs to a
 * PermissionAppFragment reached through the state field, and it is refreshed after filtering and
 * on every getItemCount call.
 */
package app.permissionmanager.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.core.CommonHelpers;

import app.permission.ui.PermissionAppFragment;

import app.ui.listeners.DebugDialogClickListener;

import com.bumptech.glide.Glide;

import alsato.antivirus.boost.applock.R;

import app.permission3.PermissionItem;

import java.util.ArrayList;
import java.util.List;

public final class PermissionManagerAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * This is the list on screen; PermissionFilter clears and refills it or replaces it with a new
     * list.
     */
    public List<PermissionItem> items;
    /**
     * Filled once from the constructor's list and only read by the filter, so a blank search
     * brings these entries back.
     */
    public final ArrayList<PermissionItem> allItems = new ArrayList<>();
    public final PermissionFilter filter = new PermissionFilter(this);
    public final Context context;
    /**
     * While this is null, updateEmptyView does nothing.
     */
    public androidx.constraintlayout.core.state.a_2 state;

    /**
     * items keeps the caller's list object, while allItems gets its own copy of the entries
     * present now.
     */
    public PermissionManagerAdapter(Context context, List<PermissionItem> items) {
        this.context = context;
        this.items = items;
        this.allItems.addAll(items);
    }

    public final void updateEmptyView() {
        // The delegate must be a PermissionAppFragment, or the cast below throws.
        if (state != null) {
            if (items.isEmpty()) {
                ((PermissionAppFragment) state.delegate).emptyView.setVisibility(View.VISIBLE);
            } else {
                ((PermissionAppFragment) state.delegate).emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final Filter getFilter() {
        return filter;
    }

    @Override
    public final int getItemCount() {
        // This runs on every size query, so the empty view is checked again whenever RecyclerView
        // asks for the count.
        updateEmptyView();
        return items.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        PermissionAppViewHolder viewHolder = (PermissionAppViewHolder) holder;

        PermissionItem item = items.get(position);
        viewHolder.titleView.setText(item.appName);
        Glide.with(context).load(item).into(viewHolder.iconView);

        // The flag decides whether the comment shows. The number in it comes separately from
        // sensitivePermissionCount; for example, 2 selects the plural form for 2 and fills in 2.
        boolean isSensitivePermissionApp = item.sensitivePermissionFlag != 0;

        if (isSensitivePermissionApp) {
            viewHolder.commentView.setVisibility(View.VISIBLE);
            viewHolder.commentView.setText(context.getResources().getQuantityString(R.plurals.comment_sensitive_permission_count, items.get(position).sensitivePermissionCount, items.get(position).sensitivePermissionCount));
        } else {
            viewHolder.commentView.setVisibility(View.GONE);
        }
        // A new DebugDialogClickListener is built on each bind with this adapter, the item, its
        // package name and the constant 2, so a reused row acts on its current item.
        viewHolder.itemView.setOnClickListener(new DebugDialogClickListener(this, item, item.packageName, 2));
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = CommonHelpers.inflateView(parent, R.layout.list_item_permission_manager, parent, false);
        return new PermissionAppViewHolder(root);
    }

    public static final class PermissionAppViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView commentView;
        public final ImageView iconView;

        public PermissionAppViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            commentView = itemView.findViewById(R.id.tv_comment);
            iconView = itemView.findViewById(R.id.iv_icon);
        }
    }

}
