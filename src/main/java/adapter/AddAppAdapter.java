/*
 * Shows a searchable list of IgnoredApp entries, each row with an icon, a label and a button that
 * forwards the clicked app to the ignore-list presenter. The full list lives in allItems and the
 * shown list in filteredItems. The Filter reads the first, replaces the second and refreshes the
 * view. Row counts, ids, binding and clicks all index filteredItems, so the filter must run, or
 * filteredItems be set, before any rows appear.
 */
package adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.core.CommonHelpers;
import app.util2.DeviceUtils;

import com.bumptech.glide.Glide;
import com.alsato.boost.antivirus.ui.activity.AntivirusIgnoreListMainActivity;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.List;

import app.antivirus.model.IgnoredApp;

import contract.IgnoreListPresenter;

/**
 * Also answers ThinkRecyclerView's empty check from the filtered list, so the empty state follows
 * the current search rather than the full list.
 */
public final class AddAppAdapter extends RecyclerView.Adapter implements ThinkRecyclerView.EmptyChecker, Filterable {
    public final Activity activity;
    /**
     * The only constructor fixes this to false, so every row's button shows the remove label.
     */
    public final boolean showAddButton;
    /**
     * The click handler casts this to AntivirusIgnoreListMainActivity.AppItemClickListener, so it
     * must be that type; while it is null, clicks do nothing.
     */
    public OnItemClickListener itemClickListener;
    /**
     * Source list for filtering. Changing it does not change the rows until the filter runs again.
     */
    public List<IgnoredApp> allItems;
    /**
     * Rows on screen. It is null until the first filter result is published, and getItemCount and
     * isEmpty treat that as empty.
     */
    public List<IgnoredApp> filteredItems;
    public final Filter filter = new Filter() {
        @Override
        public final Filter.FilterResults performFiltering(CharSequence constraint) {
            final Filter.FilterResults results = new Filter.FilterResults();
            if (allItems == null || allItems.isEmpty()) {
                results.values = null;
                results.count = 0;
                return results;
            }
            // An empty or null query returns allItems itself, not a copy, so filteredItems then
            // shares that list.
            if (TextUtils.isEmpty(constraint)) {
                results.values = allItems;
                results.count = allItems.size();
                return results;
            }
            final List<IgnoredApp> filteredAppList = new ArrayList<>();
            for (IgnoredApp appModel : allItems) {
                final String appName = appModel.getLabel(activity);
                // Matching is a case-insensitive substring test on the label: the query "ca" keeps
                // "Calculator" and "Pocket Cast". An item with an empty label never matches a
                // non-empty query.
                if (!TextUtils.isEmpty(appName) && appName.toLowerCase()
                        .contains(constraint.toString().toLowerCase())) {
                    filteredAppList.add(appModel);
                }
            }
            results.values = filteredAppList;
            results.count = filteredAppList.size();
            return results;
        }

        @Override
        public final void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // A zero count covers both no matches and the null result from an empty allItems, and
            // yields an empty list rather than null.
            if (results.count <= 0) {
                filteredItems = new ArrayList<>();
            } else {
                filteredItems = (List<IgnoredApp>) results.values;
            }
            notifyDataSetChanged();
        }
    };

    public AddAppAdapter(Activity activity) {
        this.activity = activity;
        this.showAddButton = false;
        // Stable ids keep row views tied to the same app while filtering changes the list;
        // getItemId supplies them.
        setHasStableIds(true);
    }

    @Override
    public final long getItemId(int position) {
        // The id is the item's hashCode widened to long, so it follows the app rather than its
        // position.
        return filteredItems.get(position).hashCode();
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = CommonHelpers.inflateView(parent, R.layout.list_item_add_app, parent, false);
        return new AddAppViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final AddAppViewHolder addAppHolder = (AddAppViewHolder) holder;
        final IgnoredApp app = filteredItems.get(position);
        // An app that is not installed gets the placeholder icon and its package name in place of
        // the label read from the installed app.
        if (DeviceUtils.isAppInstalled(addAppHolder.itemView.getContext(), app.packageName)) {
            Glide.with(activity).load(app).into(addAppHolder.iconView);
            addAppHolder.labelView.setText(app.getLabel(activity));
        } else {
            Glide.with(activity).load(R.drawable.ic_vector_default_placeholder).into(addAppHolder.iconView);
            addAppHolder.labelView.setText(app.packageName);
        }
        if (showAddButton) {
            addAppHolder.addButton.setText(R.string.add);
        } else {
            addAppHolder.addButton.setText(R.string.remove);
        }
    }

    @Override
    public final int getItemCount() {
        return filteredItems == null ? 0 : filteredItems.size();
    }

    @Override
    public final boolean isEmpty() {
        return filteredItems == null || filteredItems.isEmpty();
    }

    @Override
    public final Filter getFilter() {
        return filter;
    }

    public interface OnItemClickListener {
    }

    public final class AddAppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView iconView;
        public final TextView labelView;
        public final Button addButton;

        public AddAppViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.iv_logo);
            labelView = view.findViewById(R.id.tv_label);
            addButton = view.findViewById(R.id.btn_add);
            addButton.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            // getAdapterPosition returns -1 while the row is being removed or relaid, and the
            // bounds check below skips such clicks.
            int position = getAdapterPosition();
            // On a valid click, the presenter of the listener's activity receives the app at this
            // position in filteredItems.
            if (itemClickListener != null && position >= 0 && position < getItemCount()) {
                ((IgnoreListPresenter) ((AntivirusIgnoreListMainActivity.AppItemClickListener) itemClickListener).activity.getPresenter())
                        .handleAppClick(filteredItems.get(position));
            }
        }
    }
}
