/*
 * Binds a two-level list of app permissions. Each group row shows a sensitive or normal heading
 * chosen from its first child, its child count and an expand arrow. Each child row shows a package
 * name, its permission group and a granted badge. A child that is an EmptyAppPermissionViewModel
 * renders as an empty-message row, and a group whose first child is one shows a count of 0.
 * RecyclerView's flat positions are resolved through expandableList into group and child indices
 * to build stable ids, and the group holder animates its arrow between the same two angles the
 * bind step sets directly.
 */
package app.permissionmanager.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.core.CommonHelpers;

import com.alsato.boost.permissionmanager.model.AppPermissionViewModel;
import com.alsato.boost.permissionmanager.model.EmptyAppPermissionViewModel;

import app.expandable.ExpandableAdapter;

import alsato.antivirus.boost.applock.R;

import app.permission3.PermissionState;

import ui.expandable.ExpandableGroup;
import ui.expandable.ExpandablePosition;

import viewholders.ExpandableGroupViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for expandable list view.
 */
public final class PermissionDetailAdapter extends ExpandableAdapter {

    public final Context context;
    public final ArrayList expandedGroups = new ArrayList<>();
    public List<ExpandableGroup<AppPermissionViewModel>> groups;

    public PermissionDetailAdapter(Context context) {
        super(null);
        this.context = context;
        // With stable ids on, RecyclerView keys rows by getItemId, so that method must return the
        // same id for the same row across data changes and different ids for different rows.
        setHasStableIds(true);
    }

    @Override
    public final long getItemId(int position) {
        long id = -1;
        // This turns the flat adapter position into a group index and, for a child row, an index
        // within that group.
        ExpandablePosition expandablePosition = expandableList.resolveFlatPosition(position);
        // type 2 marks a group row
        if (expandablePosition.type == 2) {
            id = ("group://" + expandablePosition.groupPos).hashCode();
        } else {
            // Any type other than 2 is treated as a child row and looked up by childPos in that
            // group's items.
            ExpandableGroup group = (ExpandableGroup) getGroups().get(expandablePosition.groupPos);
            AppPermissionViewModel appPermission = (AppPermissionViewModel) group.items.get(expandablePosition.childPos);
            if (appPermission instanceof EmptyAppPermissionViewModel) {
                id = ("child://empty" + "/" + expandablePosition.groupPos).hashCode();
            } else {
                id = appPermission.hashCode();
            }
        }
        return id;
    }

    @Override
    public final void onBindChildViewHolder(viewholders.ChildViewHolder holder, int itemIndex, ExpandableGroup group, int subItemIndex) {
        ChildViewHolder itemViewHolder = (ChildViewHolder) holder;
        List<AppPermissionViewModel> items = group.items;
        AppPermissionViewModel appPermissionItem = items.get(subItemIndex);
        // A null entry skips all content binding; only the bottom spacer further down is still
        // set.
        if (appPermissionItem != null) {
            // Empty rows show the empty view with the permission group text and hide the three
            // views a real row uses, so a reused holder never shows both.
            if (appPermissionItem instanceof EmptyAppPermissionViewModel) {
                itemViewHolder.emptyView.setVisibility(View.VISIBLE);
                itemViewHolder.emptyTextView.setText(appPermissionItem.permissionGroup);

                itemViewHolder.titleView.setVisibility(View.GONE);
                itemViewHolder.commentView.setVisibility(View.GONE);
                itemViewHolder.grantedView.setVisibility(View.GONE);
            } else {
                // Each branch sets every view that the other branch changes, because holders are
                // reused across empty and real rows.
                itemViewHolder.emptyView.setVisibility(View.GONE);
                itemViewHolder.titleView.setVisibility(View.VISIBLE);
                itemViewHolder.commentView.setVisibility(View.VISIBLE);
                itemViewHolder.titleView.setText(appPermissionItem.packageName);
                itemViewHolder.commentView.setText(appPermissionItem.permissionGroup);

                PermissionState permissionState = appPermissionItem.permissionState;
                // A null permission state counts as not granted, which hides the granted badge.
                boolean granted = appPermissionItem.isGranted();
                // permissionState is read only inside this branch, after isGranted has returned
                // true.
                if (granted) {
                    boolean sensitive = permissionState.sensitive;
                    // Granted sensitive permissions get the sensitive colour and background;
                    // others get the primary colour.
                    if (sensitive) {
                        itemViewHolder.grantedView.setTextColor(ContextCompat.getColor(context, R.color.permission_sensitive));
                        itemViewHolder.grantedView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_permission_granted_sensitive));
                    } else {
                        itemViewHolder.grantedView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                        itemViewHolder.grantedView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_permission_detail_granted_normal));
                    }
                    // Visibility is restored here because the not-granted branch and the empty
                    // branch both hide this view on a reused holder.
                    itemViewHolder.grantedView.setVisibility(View.VISIBLE);
                    itemViewHolder.grantedView.setText(R.string.text_permission_granted);
                } else {
                    itemViewHolder.grantedView.setVisibility(View.GONE);
                }
            }
        }

        // Only the last child of a group shows the bottom spacer. In a group of 3, subItemIndex 2
        // shows it while 0 and 1 hide it.
        if (subItemIndex == group.getItemCount() - 1) {
            itemViewHolder.bottomSpaceView.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.bottomSpaceView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onBindGroupViewHolder(ExpandableGroupViewHolder holder, int itemIndex, ExpandableGroup group) {
        GroupViewHolder groupViewHolder = (GroupViewHolder) holder;

        List<AppPermissionViewModel> items = group.items;
        // The group must hold at least one item, because get(0) throws on an empty list.
        AppPermissionViewModel appPermission = items.get(0);
        if (appPermission instanceof EmptyAppPermissionViewModel) {
            groupViewHolder.countView.setText(String.valueOf(0));
        }

        // The first child's sensitive flag decides whether the whole group is shown as sensitive
        // or normal; a placeholder carries the flag of its group.
        boolean isSensitive = appPermission.permissionState != null && appPermission.permissionState.sensitive;
        int textColor;
        Resources resources = context.getResources();
        int resId;
        if (isSensitive) {
            groupViewHolder.iconView.setImageResource(R.drawable.ic_vector_permission_sensitive);
            resId = R.color.permission_sensitive;
            textColor = ContextCompat.getColor(context, resId);
            groupViewHolder.titleView.setText(resources.getString(R.string.title_sensitive_permissions));
        } else {
            groupViewHolder.iconView.setImageResource(R.drawable.ic_vector_permission_normal);
            resId = R.color.text_title;
            textColor = ContextCompat.getColor(context, resId);
            groupViewHolder.titleView.setText(resources.getString(R.string.title_normal_permission));
        }

        // One colour tints the title, the count and the arrow, so all three switch together
        // between sensitive and normal.
        groupViewHolder.titleView.setTextColor(textColor);
        groupViewHolder.countView.setTextColor(textColor);
        groupViewHolder.arrowView.setColorFilter(textColor);

        // A group whose first child is an empty entry shows 0 instead of its item count.
        if (appPermission instanceof EmptyAppPermissionViewModel) {
            groupViewHolder.countView.setText(String.valueOf(0));
        } else {
            groupViewHolder.countView.setText(String.valueOf(group.getItemCount()));
        }

        ImageView imageView = groupViewHolder.arrowView;
        // This cancels any arrow animation still running on a reused holder; otherwise that
        // animation would keep turning the arrow after the rotation below is set.
        imageView.animate().cancel();
        boolean expand = isGroupExpanded(itemIndex);
        // 180 degrees means expanded and 360 means collapsed; these must match expand and
        // collapse.
        if (expand) {
            imageView.setRotation(180);
        } else {
            imageView.setRotation(360);
        }
    }

    @Override
    public final viewholders.ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int itemIndex) {
        View itemView = CommonHelpers.inflateView(parent, R.layout.list_item_permission_detail_content, parent, false);
        return new ChildViewHolder(itemView);
    }

    @Override
    public final ExpandableGroupViewHolder onCreateGroupViewHolder(ViewGroup parent) {
        View root = CommonHelpers.inflateView(parent, R.layout.list_item_permission_detail_group, parent, false);
        return new GroupViewHolder(root);
    }

    /**
     * Holds the content row's views. The empty view and the title, comment and granted views share
     * one row and are switched by visibility during binding.
     */
    public static final class ChildViewHolder extends viewholders.ChildViewHolder {

        public TextView commentView;
        public TextView titleView;
        public TextView grantedView;
        public View bottomSpaceView;
        public View rootView;
        public View emptyView;
        public TextView emptyTextView;

        public ChildViewHolder(View itemView) {
            super(itemView);
            commentView = itemView.findViewById(R.id.tv_permission_comment);
            titleView = itemView.findViewById(R.id.tv_permission_title);
            emptyView = itemView.findViewById(R.id.v_empty_view);
            emptyTextView = itemView.findViewById(R.id.tv_empty);
            grantedView = itemView.findViewById(R.id.tv_granted);
            rootView = itemView.findViewById(R.id.rootView);
            bottomSpaceView = itemView.findViewById(R.id.v_bottom_space);
        }
    }

    public static final class GroupViewHolder extends ExpandableGroupViewHolder {

        public ImageView iconView;
        public TextView titleView;
        public ImageView arrowView;
        public TextView countView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            titleView = itemView.findViewById(R.id.tv_title);
            arrowView = itemView.findViewById(R.id.iv_arrow);
            countView = itemView.findViewById(R.id.tv_count);
        }

        /**
         * Turns the arrow over 300 ms to 360 degrees, the collapsed angle that binding sets
         * without animation. Going to 360 rather than 0 turns it forward from 180.
         */
        @Override
        public final void collapse() {
            arrowView.animate().rotation(360).setDuration(300L).start();
        }

        /**
         * Turns the arrow over 300 ms to 180 degrees, the expanded angle that binding sets without
         * animation.
         */
        @Override
        public final void expand() {
            arrowView.animate().rotation(180).setDuration(300L).start();
        }
    }
}
