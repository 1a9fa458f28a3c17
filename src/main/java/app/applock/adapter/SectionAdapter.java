/*
 * Lays out app-lock sections on GroupedRecyclerAdapter with three row kinds: one header bound from
 * an AppEntry, a title row per group, and child rows. Each group is a BaseListItem whose getType()
 * gives its child count. Children of an AppSection are the PackageName entries of its apps list at
 * the child index. Group rows toggle their gap view by position, and the header fills an icon, a
 * title and an action button.
 */
package app.applock.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.CommonHelpers;
import app.core2.ThLogger;
import app.pkginfo.PackageName;

import alsato.antivirus.boost.applock.R;
import image.ImageLoader;
import listadapter.GroupedRecyclerAdapter;

public final class SectionAdapter extends GroupedRecyclerAdapter implements Filterable {

    /**
     * Same value as RecyclerView's default view type.
     */
    public static final int defaultViewType = 0;

    static {
        // The logger returned here is not stored.
        ThLogger.forClass(SectionAdapter.class);
    }

    protected SectionAdapter() {
        super(null);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent) {
        // Child rows use the same layout as ListItemAdapter's rows.
        View v = CommonHelpers.inflateView(parent, R.layout.list_item_applock_item, parent, false);
        return new SectionItemViewHolder(v);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent) {
        // Section rows and the header use the same layouts as AddAppLockAdapter's.
        View v = CommonHelpers.inflateView(parent, R.layout.list_item_applock_section, parent, false);
        return new GapHeaderViewHolder(v);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View v = CommonHelpers.inflateView(parent, R.layout.view_applock_items_header, parent, false);
        return new ActionViewHolder(v);
    }

    @Override// GroupedRecyclerAdapter
    public final void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {
        SectionItemViewHolder viewHolder = (SectionItemViewHolder) holder;
        BaseListItem item = (BaseListItem) getGroup(groupPosition);

        // AppSection groups supply PackageName children by index, so childPosition must be below
        // getType(); any other group is cast to DefaultListItem.
        if (item instanceof AppSection) {
            AppSection appsSection = (AppSection) item;
            PackageName packageName = (PackageName) appsSection.apps.get(childPosition);
            packageName.loadLabel(null);
            viewHolder.title.setText(packageName.label);
            ImageLoader.with(null);
            throw null;
        } else {
            DefaultListItem defaultListItem = (DefaultListItem) item;
            throw null;
        }
    }

    @Override// GroupedRecyclerAdapter
    public final void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition) {
        GapHeaderViewHolder viewHolder = (GapHeaderViewHolder) holder;
        BaseListItem item = (BaseListItem) getGroup(groupPosition);

        // 第一个分组，不绘制分割线与上面分组隔开
        if (groupPosition == 0) {
            viewHolder.gap.setVisibility(View.GONE);
        } else {
            // Later groups show the gap; it is set in both cases because recycled holders keep
            // their last visibility.
            viewHolder.gap.setVisibility(View.VISIBLE);
        }

        viewHolder.title.setText(item.title);
    }

    @Override// GroupedRecyclerAdapter
    public final void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, Object headerEntry) {
        ActionViewHolder viewHolder = (ActionViewHolder) holder;
        // The header object must be an AppEntry: iconRes goes to the icon, title to the title, and
        // summary to the action button's text.
        AppEntry entry = (AppEntry) headerEntry;

        viewHolder.icon.setImageResource(entry.iconRes);
        viewHolder.title.setText(entry.title);
        viewHolder.action.setText(entry.summary);
    }

    @Override// GroupedRecyclerAdapter
    public final int getChildCount(Object o) {
        // For an AppSection, getType() is the app count, or 0 when apps is null.
        return ((BaseListItem) o).getType();
    }

    @Override
    public final Filter getFilter() {
        return null;
    }

    public final class GapHeaderViewHolder extends RecyclerView.ViewHolder {
        public final View gap;
        public final TextView title;

        public GapHeaderViewHolder(View v) {
            super(v);

            // Finds the gap view and the title in the section layout.
            gap = v.findViewById(R.id.v_header_gap);
            title = v.findViewById(R.id.tv_title);
        }
    }

    public final class SectionItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView title;
        public final View divider;
        public final View mask;

        public SectionItemViewHolder(View v) {
            super(v);

            // Looks up icon and select but keeps only title, divider and mask; the whole row is
            // the click target.
            ImageView icon = v.findViewById(R.id.iv_icon);
            title = v.findViewById(R.id.tv_name);
            ImageView select = v.findViewById(R.id.iv_select);
            divider = v.findViewById(R.id.v_divider);
            mask = v.findViewById(R.id.v_mask);

            v.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            getBindingAdapterPosition();
            hasHeader();
        }
    }

    public final class ActionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView icon;
        public final TextView title;
        public final Button action;

        public ActionViewHolder(View v) {
            super(v);

            icon = v.findViewById(R.id.iv_icon);
            title = v.findViewById(R.id.tv_title);
            action = v.findViewById(R.id.btn_action);
            // Only the action button is wired for clicks, not the whole header.
            action.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
        }
    }
}
