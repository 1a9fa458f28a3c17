/*
 * Shows recycle-bin photos in expandable groups. Each group row shows the days left, an arrow and
 * a three-state checkbox, and each child cell shows the stored image and its own checkbox. One
 * adapter-wide selectedPhotos set holds the selection for every group. Child checkbox taps come
 * back through onChildSelectionChanged, because the constructor registers the adapter as its own
 * ChildSelectionHandler, while group checkbox taps go through setGroupSelected. Both refresh the
 * affected rows and ask the recycle-bin activity to update its buttons, and tapping a child cell
 * outside its checkbox opens a preview of that photo.
 */
package app.alvavel.ui;

import app.core.CommonHelpers;
import app.core.RecycleBinDirs;

import image.ImageLoader;

import photo.recycle.PackageItem;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alsato.boost.common.ui.view.ImageCheckBox;
import com.alsato.boost.alvavel.model.RecycledPhoto;
import com.alsato.boost.alvavel.ui.activity.PhotoRecycleBinActivityListener;
import com.alsato.boost.alvavel.ui.activity.RecycledPhotoPreviewActivity;
import com.welvelix.common.ui.view.PartialCheckBox;

import alsato.antivirus.boost.applock.R;

import java.io.File;
import java.util.HashSet;
import java.util.List;

import app.expandable.ExpandableAdapterBase;
import listeners.ChildSelectionHandler;
import ui.expandable.ChildGroup;
import ui.expandable.ExpandableGroup;
import ui.expandable.ExpandablePosition;
import viewholders.ChildViewHolderBase;
import viewholders.ExpandableGroupViewHolder;

public final class RecycledPhotoAdapter extends ExpandableAdapterBase implements ChildSelectionHandler<RecycledPhoto> {

    public interface Listener {
    }

    /**
     * Membership relies on RecycledPhoto's equals and hashCode, and a photo stays selected while
     * its group is collapsed.
     */
    public final HashSet<RecycledPhoto> selectedPhotos = new HashSet<>();
    /**
     * Cast to PhotoRecycleBinActivityListener wherever it is used. While it is null, selection
     * changes skip the button update and child taps open no preview.
     */
    public Listener listener;

    public RecycledPhotoAdapter(List<? extends ExpandableGroup<?>> groups) {
        super(groups);
        setHasStableIds(true);
        childSelectionHandler = this;
    }

    /**
     * Goes from the last group to the first and toggles only groups not yet expanded, so groups
     * already open stay open; a null group list does nothing.
     */
    @Override
    public void expandAllGroups() {
        List<? extends ExpandableGroup<RecycledPhoto>> groups = getGroups();
        if (groups != null) {
            for (int i = groups.size() - 1; i >= 0; i--) {
                ExpandableGroup<RecycledPhoto> group = groups.get(i);

                if (!isGroupExpanded(group)) {
                    toggleGroup(group);
                }
            }
        }
    }

    @Override
    public long getItemId(int flatPosition) {
        ExpandablePosition position = expandableList.resolveFlatPosition(flatPosition);
        // Type 2 marks a group row
        if (position.type == 2) {
            String s = "group://" + position.groupPos;
            return s.hashCode();
        } else {
            String s = "child://" + position.groupPos + "/" + position.childPos;
            return s.hashCode();
        }
    }

    @Override
    public void onChildSelectionChanged(boolean isSelected, ChildGroup<RecycledPhoto> child, int childIndex) {
        RecycledPhoto photo = child.items.get(childIndex);
        // A false flag adds the photo and a true flag removes it, so the set ends in the state
        // opposite to the flag received. The row that getFlatPosition finds for the child group is
        // then refreshed.
        if (!isSelected) {
            selectedPhotos.add(photo);
        } else {
            selectedPhotos.remove(photo);
        }

        int position = expandableList.getFlatPosition(child);
        notifyItemChanged(position);

        if (listener != null) {
            PhotoRecycleBinActivityListener itemListener = (PhotoRecycleBinActivityListener) listener;
            itemListener.activity.updateButtons();
        }
    }

    @Override
    public ExpandableGroupViewHolder onCreateGroupViewHolder(ViewGroup parent) {
        View view = CommonHelpers.inflateView(parent, R.layout.list_item_recycled_photo_group, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindGroupViewHolder(ExpandableGroupViewHolder holder, int flatPosition,
                                       ExpandableGroup group) {
        GroupViewHolder viewHolder = (GroupViewHolder) holder;

        PackageItem packageItem = (PackageItem) group;

        // Hide group gap except the first group
        viewHolder.gapView.setVisibility(flatPosition == 0 ? View.GONE : View.VISIBLE);

        if (isGroupExpanded(group)) {
            viewHolder.arrowView.setRotation(180);
        } else {
            viewHolder.arrowView.setRotation(360);
        }

        Context context = viewHolder.itemView.getContext();

        // The group's groupId is shown as the days left. Above 3 it uses the title colour, while 3
        // or fewer is shown in red; for example, 5 is normal and 3 is red.
        int leftDays = packageItem.groupId;
        TextView textLeftDays = viewHolder.textLeftDays;
        if (leftDays > 3) {
            textLeftDays.setTextColor(ContextCompat.getColor(context, R.color.text_title));
        } else {
            textLeftDays.setTextColor(ContextCompat.getColor(context, R.color.th_text_red));
        }
        textLeftDays.setText(context.getString(R.string.left_day, leftDays));

        // Scans the photos until one selected and one unselected photo have both been seen; a
        // selected photo followed by an unselected one stops at the second with the partial state.
        // An empty group keeps isTotalSelected true and so shows as all selected.
        boolean isPartialSelected = false;
        boolean isTotalSelected = true;
        for (Object item : group.items) {
            RecycledPhoto photo = (RecycledPhoto) item;
            if (!selectedPhotos.contains(photo)) {
                isTotalSelected = false;
            } else {
                isPartialSelected = true;
            }

            if (!isTotalSelected && isPartialSelected) {
                break;
            }
        }

        // Check states: 1 all selected, 3 partially selected, 2 none selected
        PartialCheckBox checkBox = viewHolder.checkBox;
        if (isTotalSelected) {
            checkBox.setCheckState(1);
        } else if (isPartialSelected) {
            checkBox.setCheckState(3);
        } else {
            checkBox.setCheckState(2);
        }
    }

    /**
     * Only the checkbox is wired to this holder's onClick here; any other click handed to it goes
     * to the base holder.
     */
    public final class GroupViewHolder extends ExpandableGroupViewHolder {

        public final TextView textLeftDays;
        public final PartialCheckBox checkBox;
        public final ImageView arrowView;
        public final View gapView;

        public GroupViewHolder(View itemView) {
            super(itemView);

            textLeftDays = itemView.findViewById(R.id.tv_left_days);
            checkBox = itemView.findViewById(R.id.pcb_select);
            arrowView = itemView.findViewById(R.id.iv_arrow);
            gapView = itemView.findViewById(R.id.v_gap);

            checkBox.setOnClickListener(this);
        }

        @Override
        public void expand() {
            ObjectAnimator.ofFloat(arrowView, View.ROTATION, 180f, 360f)
                    .setDuration(300)
                    .start();
        }

        @Override
        public void collapse() {
            ObjectAnimator.ofFloat(arrowView, View.ROTATION, 360f, 180f)
                    .setDuration(300)
                    .start();
        }

        @Override
        public void onClick(View v) {
            if (v == checkBox) {
                // A partial or empty selection becomes all selected and a full selection becomes
                // none. The box is set at once, so it shows the new state before any rebind.
                int state = checkBox.getCheckState();
                if (state == 3
                        || state == 2) {
                    checkBox.setCheckState(1);
                    setGroupSelected(RecycledPhotoAdapter.this, getBindingAdapterPosition(), true);
                } else {
                    checkBox.setCheckState(2);
                    setGroupSelected(RecycledPhotoAdapter.this, getBindingAdapterPosition(), false);
                }
            } else {
                super.onClick(v);
            }
        }
    }

    /**
     * Static, and takes the adapter explicitly. Returns unless the flat position is a group row.
     * Adding or removing the whole group leaves photos already in or out of the set unchanged. The
     * range notify covers the rows after the group row, one per photo, so a group at flat position
     * 4 with 3 photos refreshes rows 5 to 7.
     */
    public static void setGroupSelected(RecycledPhotoAdapter oThis, int position, boolean isSelectAll) {
        ExpandablePosition expandablePosition = oThis.expandableList.resolveFlatPosition(position);
        if (expandablePosition.type != 2) {
            return;
        }

        ExpandableGroup<?> group = oThis.expandableList.getItem(expandablePosition);
        List<RecycledPhoto> photos = (List<RecycledPhoto>) group.items;
        if (isSelectAll) {
            oThis.selectedPhotos.addAll(photos);
        } else {
            oThis.selectedPhotos.removeAll(photos);
        }

        oThis.notifyItemRangeChanged(position + 1, photos.size());

        if (oThis.listener != null) {
            PhotoRecycleBinActivityListener itemListener = (PhotoRecycleBinActivityListener) oThis.listener;
            itemListener.activity.updateButtons();
        }
    }

    @Override
    public ChildViewHolderBase onCreateChildViewHolder(ViewGroup parent) {
        View view = CommonHelpers.inflateView(parent, R.layout.grid_item_recycled_photo_child, parent, false);
        return new ChildViewHolder(view);
    }

    /**
     * The image file is named by the photo's uuid inside the recycle-bin directory from
     * RecycleBinDirs, and the checkbox mirrors membership in selectedPhotos.
     */
    @Override
    public void onBindChildViewHolder(ChildViewHolderBase holder, ChildGroup group, int childIndex) {
        ChildViewHolder viewHolder = (ChildViewHolder) holder;

        RecycledPhoto photo = (RecycledPhoto) group.items.get(childIndex);
        Context context = viewHolder.itemView.getContext();
        ImageLoader.with(viewHolder.itemView.getContext())
                .load(new File(RecycleBinDirs.getAlvaVelDir(context), photo.uuid))
                .into(viewHolder.photoView);

        boolean isSelected = selectedPhotos.contains(photo);
        viewHolder.checkBox.setChecked(isSelected);
    }

    /**
     * getCheckable hands the checkbox to the base holder. Taps on the checkbox go to the base
     * onClick, and any other tap on the cell opens the preview.
     */
    public final class ChildViewHolder extends ChildViewHolderBase {
        public final ImageView photoView;
        public final ImageCheckBox checkBox;

        public ChildViewHolder(View itemView) {
            super(itemView);

            photoView = itemView.findViewById(R.id.iv_recycled_photo);
            checkBox = itemView.findViewById(R.id.cb_select);

            checkBox.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public Checkable getCheckable() {
            return checkBox;
        }

        @Override
        public void onClick(View v) {
            if (checkBox == v) {
                super.onClick(v);
            } else {
                if (listener == null) {
                    return;
                }

                // The tapped flat position is resolved to its group and child index, and the
                // preview receives only the photo's uuid.
                ExpandablePosition position = expandableList.resolveFlatPosition(getBindingAdapterPosition());
                ExpandableGroup<?> group = expandableList.getItem(position);
                //noinspection unchecked
                RecycledPhoto photo = ((ExpandableGroup<RecycledPhoto>) group).items.get(position.childPos);

                if (listener != null) {
                    PhotoRecycleBinActivityListener itemListener = (PhotoRecycleBinActivityListener) listener;

                    Context context = itemListener.activity;
                    Intent intent = new Intent(context, RecycledPhotoPreviewActivity.class);
                    intent.putExtra("recycled_photo_uuid", photo.uuid);
                    context.startActivity(intent);
                }
            }
        }
    }
}
