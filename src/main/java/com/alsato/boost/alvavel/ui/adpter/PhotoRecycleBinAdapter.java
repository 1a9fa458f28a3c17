/*
 * Shows recycled photos as expandable groups, each with a header holding a days-left label and a
 * three-state check box, and each child showing a thumbnail with its own check box. Selection
 * lives in one set of photos shared by both kinds of row: header clicks add or remove a whole
 * group's items, and child check clicks add or remove one photo. Each bind reads that set to draw
 * the check state. After every selection change the affected rows are redrawn and the listener's
 * onSelectChange is called; clicking a child outside its check box asks the listener to preview
 * that photo.
 */
package com.alsato.boost.alvavel.ui.adpter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alsato.boost.common.expandablecheckrecyclerview.CheckableChildRecyclerViewAdapter;
import com.alsato.boost.common.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.alsato.boost.common.expandablecheckrecyclerview.models.ExpandableGroup;
import com.alsato.boost.common.expandablecheckrecyclerview.viewholders.CheckableChildViewHolder;
import com.alsato.boost.common.expandablecheckrecyclerview.viewholders.GroupViewHolder;
import com.alsato.boost.common.ui.view.CheckBox;
import com.alsato.boost.alvavel.model.RecycledPhotoGroup;
import com.welvelix.common.ui.view.PartialCheckBox;

import image.ImageLoader;
import e.app.main.common.PhotoFileHelper;
import e.app.main.common.expandable.listener.OnCheckChildClickListener;
import e.app.main.common.expandable.model.ExpandableListPosition;
import e.app.main.alvavel.model.RecycledPhoto;

import alsato.antivirus.boost.applock.R;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PhotoRecycleBinAdapter extends CheckableChildRecyclerViewAdapter
        <PhotoRecycleBinAdapter.PhotoRecycleBinGroupViewHolder, PhotoRecycleBinAdapter.PhotoRecycleBinChildViewHolder>
        implements OnCheckChildClickListener {

    /**
     * Groups with this many days left or fewer get the red text colour; for example 3 days is red
     * and 4 uses the title colour.
     */
    private static final int MIN_WARN_LIMIT_DAYS = 3;

    /**
     * Selected photos across all groups, matched by the photos' equals and hashCode; the bind
     * methods read it and the click handlers change it.
     */
    private Set<RecycledPhoto> mSelectedRecycledPhotos = new HashSet<>();

    private PhotoRecycleBinListener mPhotoRecycleBinAdapterListener;

    public PhotoRecycleBinAdapter(List<RecycledPhotoGroup> groups) {
        super(groups);

        // Stable IDs let RecyclerView keep views matched to items across notify calls; getItemId
        // supplies them.
        setHasStableIds(true);

        // The adapter handles its own child check clicks through onCheckChildCLick.
        setChildClickListener(this);
    }

    @Override
    public long getItemId(int position) {
        ExpandableListPosition listPosition = expandableList.getUnflattenedPosition(position);
        if (listPosition.type == 2) {
            return ("group://" + listPosition.groupPos).hashCode();
        } else {
            return ("child://" + listPosition.groupPos + "/" + listPosition.childPos).hashCode();
        }
    }

    public boolean isGroup(int position) {
        // Any exception from looking up the view type, such as for an out-of-range position, is
        // swallowed and the row is reported as not a group.
        try {
            return getItemViewType(position) == 2;
        } catch (Exception e) {
        }
        return false;
    }

    public Set<RecycledPhoto> getSelectedRecycledPhotos() {
        // Returns the live set, not a copy, so changes made by the caller alter what the rows show
        // on their next bind.
        return mSelectedRecycledPhotos;
    }

    @Override
    public PhotoRecycleBinGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_recycled_photo_group, parent, false);
        return new PhotoRecycleBinGroupViewHolder(itemView);
    }

    @Override
    public PhotoRecycleBinChildViewHolder onCreateCheckChildViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item_recycled_photo_child, parent, false);
        return new PhotoRecycleBinChildViewHolder(itemView);
    }

    @Override
    public void onBindGroupViewHolder(PhotoRecycleBinGroupViewHolder holder, int flatPosition, ExpandableGroup group) {
        // The gap above a header is hidden only for the very first row of the list.
        holder.gapView.setVisibility(flatPosition == 0 ? View.GONE : View.VISIBLE);

        // 180 degrees marks an expanded group and 360 a collapsed one, the same end angles the
        // expand and collapse animations use.
        if (isGroupExpanded(group)) {
            holder.arrowImageView.setRotation(180f);
        } else {
            holder.arrowImageView.setRotation(360f);
        }

        Context context = holder.itemView.getContext();
        //Set left days
        RecycledPhotoGroup recycledPhotoGroup = (RecycledPhotoGroup) group;
        int leftDays = recycledPhotoGroup.leftDays;
        if (leftDays <= MIN_WARN_LIMIT_DAYS) {
            holder.leftDaysTextView.setTextColor(
                    ContextCompat.getColor(context, R.color.th_text_red));
        } else {
            holder.leftDaysTextView.setTextColor(
                    ContextCompat.getColor(context, R.color.text_title));
        }
        holder.leftDaysTextView.setText(context.getString(R.string.left_day, leftDays));

        //Set group check box
        boolean allSelected = true;
        boolean hasSelected = false;
        // Scans the group's photos to learn whether all, some or none are selected; the loop stops
        // early once both a selected and an unselected photo are found, since the answer can no
        // longer change. An empty group leaves allSelected true.
        for (Object child : group.items) {
            RecycledPhoto recycledPhoto = (RecycledPhoto) child;
            if (mSelectedRecycledPhotos.contains(recycledPhoto)) {
                hasSelected = true;
            } else {
                allSelected = false;
            }
            if (!allSelected && hasSelected) {
                break;
            }
        }

        // State 1 means all selected, 3 partly selected and 2 none selected; the header click
        // handler reads these same values.
        if (allSelected) {
            holder.partialCheckBox.setCheckState(1);
        } else if (hasSelected) {
            holder.partialCheckBox.setCheckState(3);
        } else {
            holder.partialCheckBox.setCheckState(2);
        }
    }

    @Override
    public void onBindCheckChildViewHolder(PhotoRecycleBinChildViewHolder holder, int flatPosition, CheckedExpandableGroup group, int childIndex) {
        RecycledPhoto recycledPhoto = (RecycledPhoto) group.items.get(childIndex);
        Context context = holder.itemView.getContext();

        // The thumbnail is loaded from the file tied to the photo's uuid rather than from the
        // photo itself.
        File thumbnailFile = PhotoFileHelper.getThumbnailFile(context, recycledPhoto.uuid);
        ImageLoader.with(holder.itemView.getContext()).load(thumbnailFile).into(holder.recycledPhotoImageView);

        // The check box is set from the shared set on every bind, so a reused view never keeps the
        // previous photo's state.
        boolean isSelected = mSelectedRecycledPhotos.contains(recycledPhoto);
        holder.selectCheckBox.setChecked(isSelected);
    }

    public void expandAll() {
        List<? extends ExpandableGroup> allGroups = getGroups();
        if (allGroups == null) {
            return;
        }

        // Toggles each group from last to first; since a group's children sit right after it in
        // the flat list, changing a later group does not shift the flat positions of groups still
        // to be visited. A group that is already expanded is toggled too.
        for (int index = allGroups.size() - 1; index >= 0; index--) {
            toggleGroup(allGroups.get(index));
        }
    }

    @Override
    public void onCheckChildCLick(View v, boolean isChecked, CheckedExpandableGroup group, int childIndex) {
        RecycledPhoto recycledPhoto = (RecycledPhoto) group.items.get(childIndex);
        // isChecked is taken as the state before the click: an unchecked photo is added and a
        // checked one removed.
        if (!isChecked) {
            mSelectedRecycledPhotos.add(recycledPhoto);
        } else {
            mSelectedRecycledPhotos.remove(recycledPhoto);
        }

        // Redraws the group header so its three-state box reflects the new selection.
        int adapterPosition = expandableList.getFlattenedGroupIndex(group);
        notifyItemChanged(adapterPosition);

        if (mPhotoRecycleBinAdapterListener != null) {
            mPhotoRecycleBinAdapterListener.onSelectChange();
        }
    }

    private void onGroupChecked(int adapterPosition, boolean isChecked) {
        ExpandableListPosition position = expandableList.getUnflattenedPosition(adapterPosition);
        // Only header rows (type 2) act on a whole group; any other position is ignored.
        if (position.type != 2) {
            return;
        }

        List recycledPhotos = expandableList.groups.get(position.groupPos).items;
        if (isChecked) {
            mSelectedRecycledPhotos.addAll(recycledPhotos);
        } else {
            mSelectedRecycledPhotos.removeAll(recycledPhotos);
        }

        // Children follow their header directly in the flat list, so they start one past it and
        // are redrawn to pick up the new check state.
        int childStartPosition = adapterPosition + 1;
        notifyItemRangeChanged(childStartPosition, childStartPosition + recycledPhotos.size());

        if (mPhotoRecycleBinAdapterListener != null) {
            mPhotoRecycleBinAdapterListener.onSelectChange();
        }
    }

    public void setPhotoRecycleBinAdapterListener(PhotoRecycleBinListener photoRecycleBinAdapterListener) {
        this.mPhotoRecycleBinAdapterListener = photoRecycleBinAdapterListener;
    }

    /**
     * onSelectChange fires after any selection change; onPhotoPreviewClicked fires when a child is
     * tapped outside its check box.
     */
    public interface PhotoRecycleBinListener {
        void onSelectChange();

        void onPhotoPreviewClicked(RecycledPhoto recycledPhoto);
    }

    public class PhotoRecycleBinGroupViewHolder extends GroupViewHolder {

        public View gapView;
        public ImageView arrowImageView;
        public PartialCheckBox partialCheckBox;
        public TextView leftDaysTextView;

        public PhotoRecycleBinGroupViewHolder(View itemView) {
            super(itemView);
            gapView = itemView.findViewById(R.id.v_gap);
            arrowImageView = itemView.findViewById(R.id.iv_arrow);
            leftDaysTextView = itemView.findViewById(R.id.tv_left_days);
            partialCheckBox = itemView.findViewById(R.id.pcb_select);
            // Routes check box clicks into onClick, which handles them before the default header
            // click.
            partialCheckBox.setOnClickListener(this);
        }

        @Override
        public void expand() {
            animateExpand();
        }

        @Override
        public void collapse() {
            animateCollapse();
        }

        private void animateExpand() {
            // Rotates from the collapsed angle to the expanded one over 300 ms, ending where
            // onBindGroupViewHolder places an expanded arrow.
            ObjectAnimator rotate = ObjectAnimator.ofFloat(arrowImageView, View.ROTATION, 360f, 180f);
            rotate.setDuration(300);
            rotate.start();
        }

        private void animateCollapse() {
            ObjectAnimator rotate = ObjectAnimator.ofFloat(arrowImageView, View.ROTATION, 180f, 360f);
            rotate.setDuration(300);
            rotate.start();
        }

        @Override
        public void onClick(View v) {
            // A partly selected or unselected group becomes fully selected, and a fully selected
            // one becomes unselected. The box is updated at once and the selection set follows
            // through onGroupChecked.
            if (v == partialCheckBox) {
                int checkState = partialCheckBox.getCheckState();
                if (checkState == 3
                        || checkState == 2) {
                    partialCheckBox.setCheckState(1);
                    onGroupChecked(getAdapterPosition(), true);
                } else {
                    partialCheckBox.setCheckState(2);
                    onGroupChecked(getAdapterPosition(), false);
                }
                return;
            }

            // Clicks anywhere else on the header fall through to the base class.
            super.onClick(v);
        }
    }

    public class PhotoRecycleBinChildViewHolder extends CheckableChildViewHolder {

        public ImageView recycledPhotoImageView;

        public CheckBox selectCheckBox;

        public PhotoRecycleBinChildViewHolder(View itemView) {
            super(itemView);
            recycledPhotoImageView = itemView.findViewById(R.id.iv_recycled_photo);
            selectCheckBox = itemView.findViewById(R.id.cb_select);
            // The check box and the whole item view share this holder's onClick, which tells them
            // apart.
            selectCheckBox.setOnClickListener(this);

            itemView.setOnClickListener(this);
        }

        @Override
        public Checkable getCheckable() {
            return selectCheckBox;
        }

        @Override
        public void onClick(View v) {
            if (selectCheckBox == v) {
                // Check box clicks go to the base checkable handling.
                super.onClick(v);
                return;
            }

            if (mPhotoRecycleBinAdapterListener != null) {
                int flatPosition = getAdapterPosition();
                // Other clicks map the flat position back to a group and child to find the photo
                // to preview; nothing happens when no listener is set.
                ExpandableListPosition position = expandableList.getUnflattenedPosition(flatPosition);

                if (mPhotoRecycleBinAdapterListener != null) {
                    RecycledPhoto recycledPhoto = (RecycledPhoto) expandableList.groups.get(position.groupPos).items.get(position.childPos);
                    mPhotoRecycleBinAdapterListener.onPhotoPreviewClicked(recycledPhoto);
                }
            }
        }
    }
}
