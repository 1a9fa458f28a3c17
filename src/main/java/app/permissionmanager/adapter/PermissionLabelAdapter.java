/*
 * Binds a two-level list of apps grouped by permission label. Each group, which must be an
 * AdResult, shows its title, its item count and a label icon picked by labelType. Each child shows
 * an app's icon, its name and, when it has sensitive permissions, how many. An EmptyPermissionItem
 * child renders as an empty-comment row with a fixed icon and no click action, and a group whose
 * first child is one shows a count of 0. Group arrows follow isGroupExpanded at bind time and
 * animate between the same two angles in the group holder.
 */
package app.permissionmanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.CommonHelpers;

import app.backup.ui.ActionClickListener;

import com.bumptech.glide.Glide;

import app.expandable.ExpandableAdapter;

import alsato.antivirus.boost.applock.R;

import app.permission3.AdResult;
import app.permission3.EmptyPermissionItem;
import app.permission3.PermissionItem;

import ui.expandable.ExpandableGroup;

import viewholders.ExpandableGroupViewHolder;

public final class PermissionLabelAdapter extends ExpandableAdapter {

    public final Context context;

    public PermissionLabelAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final void onBindChildViewHolder(viewholders.ChildViewHolder holder, int itemIndex, ExpandableGroup group, int subItemIndex) {
        LabelItemViewHolder childHolder = (LabelItemViewHolder) holder;
        // Every group passed in must be an AdResult, or this cast throws.
        AdResult adResult = (AdResult) group;
        PermissionItem permissionItem = adResult.items.get(subItemIndex);
        // Empty rows hide the arrow, title and comment, show the empty comment and a fixed icon,
        // and drop any click listener a reused holder still carries.
        if (permissionItem instanceof EmptyPermissionItem) {
            childHolder.arrowView.setVisibility(View.GONE);
            childHolder.titleView.setVisibility(View.GONE);
            childHolder.commentView.setVisibility(View.GONE);

            childHolder.emptyCommentView.setVisibility(View.VISIBLE);
            childHolder.iconView.setImageResource(R.drawable.ic_vector_empty_app);
            childHolder.itemView.setOnClickListener(null);
        } else {
            // The comment view's visibility is set further down, from the sensitive count.
            childHolder.arrowView.setVisibility(View.VISIBLE);
            childHolder.titleView.setVisibility(View.VISIBLE);
            childHolder.emptyCommentView.setVisibility(View.GONE);

            // Glide is given the PermissionItem itself as the model to load into the icon.
            Glide.with(context).load(permissionItem).into(childHolder.iconView);

            childHolder.titleView.setText(permissionItem.appName);
            int sensitivePermissionCount = permissionItem.sensitivePermissionCount;
            int textColor;

            // A positive count selects the plural form and also fills it in; for 3, both the
            // quantity and the format argument are 3. A count of 0 or less hides the comment.
            if (sensitivePermissionCount > 0) {
                String sensitivePerssionCommentText =
                        context.getResources().getQuantityString(R.plurals.comment_sensitive_permission_count,
                                sensitivePermissionCount,
                                sensitivePermissionCount);
                childHolder.commentView.setText(sensitivePerssionCommentText);
                childHolder.commentView.setVisibility(View.VISIBLE);
                textColor = context.getResources().getColor(R.color.permission_sensitive);
                childHolder.commentView.setTextColor(textColor);
            } else {
                childHolder.commentView.setVisibility(View.GONE);
            }

            // A new ActionClickListener is built on each bind with the constant 1, this adapter
            // and the bound item, so a reused row acts on its current item.
            childHolder.itemView.setOnClickListener(new ActionClickListener(1, this, permissionItem));
        }
    }

    @Override
    public final void onBindGroupViewHolder(ExpandableGroupViewHolder holder, int itemIndex, ExpandableGroup group) {
        LabelGroupViewHolder groupViewHolder = (LabelGroupViewHolder) holder;
        AdResult adResult = (AdResult) group;

        // The group must hold at least one item, because get(0) throws on an empty list.
        PermissionItem permissionItem = adResult.items.get(0);

        if (permissionItem instanceof EmptyPermissionItem) {
            groupViewHolder.countView.setText(String.valueOf(0));
        } else {
            groupViewHolder.countView.setText(String.valueOf(group.getItemCount()));
        }
        groupViewHolder.titleView.setText(group.title);

        int icon = -1;
        // Label types 0 through 10 each map to their own icon drawable.
        switch (adResult.labelType) {
            case 0:
                icon = R.drawable.ic_vector_label_activity_recognition;
                break;
            case 1:
                icon = R.drawable.ic_vector_label_sensor;
                break;
            case 2:
                icon = R.drawable.ic_vector_label_calendar;
                break;
            case 3:
                icon = R.drawable.ic_vector_label_camera;
                break;
            case 4:
                icon = R.drawable.ic_vector_label_contacts;
                break;
            case 5:
                icon = R.drawable.ic_vector_label_locate;
                break;
            case 6:
                icon = R.drawable.ic_vector_label_phone;
                break;
            case 7:
                icon = R.drawable.ic_vector_label_query_all_package;
                break;
            case 8:
                icon = R.drawable.ic_vector_label_reboot;
                break;
            case 9:
                icon = R.drawable.ic_vector_label_record_audio;
                break;
            case 10:
                icon = R.drawable.ic_vector_label_sms;
                break;
        }

        groupViewHolder.iconView.setImageResource(icon);

        View arrowView = groupViewHolder.arrowView;
        // Any running arrow animation on a reused holder is cancelled before the rotation is set,
        // or it would override that rotation. 180 degrees means expanded and 360 means collapsed,
        // matching the holder's expand and collapse.
        arrowView.animate().cancel();
        boolean expand = isGroupExpanded(itemIndex);
        if (expand) {
            arrowView.setRotation(180);
        } else {
            arrowView.setRotation(360);
        }
    }

    @Override
    public final viewholders.ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int itemIndex) {
        View root = CommonHelpers.inflateView(parent, R.layout.list_item_permission_label_sub, parent, false);
        return new LabelItemViewHolder(root);
    }

    @Override
    public final ExpandableGroupViewHolder onCreateGroupViewHolder(ViewGroup parent) {
        View root = CommonHelpers.inflateView(parent, R.layout.list_item_permission_label_group, parent, false);
        return new LabelGroupViewHolder(root);
    }

    /**
     * Holds the child row's views. The empty comment and the title, comment and arrow share one
     * row and are switched by visibility.
     */
    public static final class LabelItemViewHolder extends viewholders.ChildViewHolder {

        public final TextView commentView;
        public final TextView emptyCommentView;
        public final TextView titleView;
        public final ImageView iconView;
        public final View arrowView;

        public LabelItemViewHolder(View itemView) {
            super(itemView);
            commentView = itemView.findViewById(R.id.tv_comment);
            titleView = itemView.findViewById(R.id.tv_title);
            iconView = itemView.findViewById(R.id.iv_icon);
            emptyCommentView = itemView.findViewById(R.id.tv_empty_comment);
            arrowView = itemView.findViewById(R.id.iv_arrow);
        }
    }

    public static final class LabelGroupViewHolder extends ExpandableGroupViewHolder {

        public final TextView titleView;
        public final TextView countView;
        public final ImageView iconView;
        public final View arrowView;

        public LabelGroupViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            arrowView = itemView.findViewById(R.id.iv_arrow);
            countView = itemView.findViewById(R.id.tv_count);
            iconView = itemView.findViewById(R.id.iv_icon);
        }

        /**
         * Turns the arrow over 300 ms to 360 degrees, the collapsed angle that binding sets
         * directly.
         */
        @Override
        public final void collapse() {
            arrowView.animate().rotation(360).setDuration(300L).start();
        }

        /**
         * Turns the arrow over 300 ms to 180 degrees, the expanded angle that binding sets
         * directly.
         */
        @Override
        public final void expand() {
            arrowView.animate().rotation(180).setDuration(300L).start();
        }
    }


}
