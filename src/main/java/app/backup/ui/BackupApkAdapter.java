/*
 * Binds backup APK records into an expandable list of groups. Each group is headed by a row whose
 * title picks installed or not-installed wording from the state of its first item and shows a
 * count. Child rows show icon, name, size, backup date and version, or only a message when the
 * child is a placeholder. Row ids come from the flattened position resolved by the base class,
 * which keeps ids stable. Clicks on the delete button and on the row go to ActionClickListener and
 * MenuClickListener with type 0, which reach the screen through the public listener field.
 */
package app.backup.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alsato.boost.appmanager.model.BackupApk;
import com.alsato.boost.appmanager.model.EmptyBackupApkViewModel;

import app.core.CommonHelpers;

import app.expandable.ExpandableAdapter;
import viewholders.ExpandableGroupViewHolder;
import ui.expandable.ExpandableGroup;
import ui.expandable.ExpandablePosition;

import alsato.antivirus.boost.applock.R;

import image.ImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class BackupApkAdapter extends ExpandableAdapter {

    public final Context context;
    /**
     * This class never sets it. The click handlers skip their dialog while it is null and
     * otherwise cast it to AppBackupManagerCallback.
     */
    public BackupApkListener listener;

    public BackupApkAdapter(Context context) {
        this.context = context;
        // Stable ids let the list keep row identity across data changes, so getItemId must give
        // the same id to the same row each time.
        setHasStableIds(true);
    }

    @Override
    public final long getItemId(int position) {
        // The code treats type 2 as a group header and anything else as a child addressed by group
        // and child index.
        ExpandablePosition expandablePosition = this.expandableList.resolveFlatPosition(position);
        int hashCode;
        if (expandablePosition.type == 2) {
            hashCode = ("group://" + expandablePosition.groupPos).hashCode();
        } else {
            BackupApk backupApk = (BackupApk) ((ExpandableGroup) getGroups().get(expandablePosition.groupPos)).items.get(expandablePosition.childPos);
            if (backupApk instanceof EmptyBackupApkViewModel) {
                // Placeholders are keyed by their group index rather than by the object's own
                // hashCode.
                hashCode = ("child://empty/" + expandablePosition.groupPos).hashCode();
            } else {
                hashCode = backupApk.hashCode();
            }
        }
        return hashCode;
    }

    public static final class ChildViewHolder extends viewholders.ChildViewHolder {
        public TextView sizeText, timeText, titleText, versionText;
        public TextView emptyText;
        public ImageView iconView;
        public View deleteButton, moreButton;
        public View emptyView;
        public View textContainer;
        public View bottomSpace;
        public View divider;

        public ChildViewHolder(View view) {
            super(view);
            this.titleText = (TextView) this.itemView.findViewById(R.id.tv_title);
            this.sizeText = (TextView) this.itemView.findViewById(R.id.tv_size);
            this.timeText = (TextView) this.itemView.findViewById(R.id.tv_time);
            this.versionText = (TextView) this.itemView.findViewById(R.id.tv_version);
            this.iconView = (ImageView) this.itemView.findViewById(R.id.iv_icon);
            this.emptyText = (TextView) this.itemView.findViewById(R.id.tv_empty);
            this.deleteButton = this.itemView.findViewById(R.id.btn_delete);
            this.moreButton = this.itemView.findViewById(R.id.btn_more);
            this.emptyView = this.itemView.findViewById(R.id.v_empty_view);
            this.textContainer = this.itemView.findViewById(R.id.text_container);
            this.bottomSpace = this.itemView.findViewById(R.id.v_bottom_space);
            this.divider = this.itemView.findViewById(R.id.divider);
        }
    }

    @Override
    public final void onBindChildViewHolder(viewholders.ChildViewHolder holder, int i, ExpandableGroup expandableGroup, int childIndex) {
        ChildViewHolder childViewHolder = (ChildViewHolder) holder;
        BackupApk backupApk = (BackupApk) expandableGroup.items.get(childIndex);
        // A null child leaves the holder as it was last bound, including visibility and click
        // listeners.
        if (backupApk != null) {
            // Only the last child gets the bottom spacer instead of a divider. In a group of 3
            // items, index 2 shows the spacer and indices 0 and 1 show dividers.
            if (childIndex == expandableGroup.getItemCount() - 1) {
                childViewHolder.bottomSpace.setVisibility(View.VISIBLE);
                childViewHolder.divider.setVisibility(View.GONE);
            } else {
                childViewHolder.bottomSpace.setVisibility(View.GONE);
                childViewHolder.divider.setVisibility(View.VISIBLE);
            }
            // A placeholder child hides the icon, buttons and text and shows only its message; it
            // clears the row's click listener and returns early, so no new listeners are set on it.
            if (backupApk instanceof EmptyBackupApkViewModel) {
                childViewHolder.emptyView.setVisibility(View.VISIBLE);
                childViewHolder.iconView.setVisibility(View.GONE);
                childViewHolder.deleteButton.setVisibility(View.GONE);
                childViewHolder.moreButton.setVisibility(View.GONE);
                childViewHolder.textContainer.setVisibility(View.GONE);
                childViewHolder.emptyText.setText(((EmptyBackupApkViewModel) backupApk).emptyMessage);
                childViewHolder.itemView.setOnClickListener(null);
                return;
            }
            // The icon loads from the item itself, with a placeholder drawable shown meanwhile.
            // Visibility is reset below because a recycled holder may last have shown a
            // placeholder row.
            ImageLoader.withContext(this.context).load(expandableGroup.items.get(childIndex)).placeholder(R.drawable.ic_vector_default_placeholder).into(childViewHolder.iconView);
            childViewHolder.emptyView.setVisibility(View.GONE);
            childViewHolder.textContainer.setVisibility(View.VISIBLE);
            childViewHolder.iconView.setVisibility(View.VISIBLE);
            childViewHolder.deleteButton.setVisibility(View.VISIBLE);
            childViewHolder.moreButton.setVisibility(View.VISIBLE);
            childViewHolder.titleText.setText(backupApk.appName);
            childViewHolder.sizeText.setText(backupApk.apkSize);
            TextView timeText = childViewHolder.timeText;
            long time = backupApk.backupTime;
            // backupTime is read as epoch milliseconds and shown as a date only, in the default
            // locale and time zone.
            Calendar calendar = Calendar.getInstance();
            DateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            calendar.setTimeInMillis(time);
            timeText.setText(format.format(calendar.getTime()));
            childViewHolder.versionText.setText(backupApk.appVersion);
            // Delete opens the confirm dialog through ActionClickListener type 0, and tapping the
            // row opens the info dialog through MenuClickListener type 0. Both carry this adapter
            // and the backup.
            childViewHolder.deleteButton.setOnClickListener(new ActionClickListener(0, this, backupApk));
            childViewHolder.itemView.setOnClickListener(new MenuClickListener(0, this, backupApk));
        }
    }

    /**
     * Declares no methods. The click handlers cast an implementation to AppBackupManagerCallback
     * to reach the hosting activity.
     */
    public interface BackupApkListener {
    }

    public static final class GroupViewHolder extends ExpandableGroupViewHolder {
        public ImageView arrowView;
        public TextView titleText;

        public GroupViewHolder(View view) {
            super(view);
            this.titleText = (TextView) view.findViewById(R.id.tv_title);
            this.arrowView = (ImageView) view.findViewById(R.id.iv_arrow);
        }

        @Override
        public final void collapse() {
            this.arrowView.animate().rotation(360.0f).setDuration(300).start();
        }

        @Override
        public final void expand() {
            this.arrowView.animate().rotation(180.0f).setDuration(300).start();
        }
    }

    @Override
    public final void onBindGroupViewHolder(ExpandableGroupViewHolder holder, int i, ExpandableGroup expandableGroup) {
        GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
        // The first item decides the title, so a bound group is expected to hold at least one
        // entry, real or placeholder.
        BackupApk backupApk = (BackupApk) expandableGroup.items.get(0);
        if (backupApk != null) {
            int count;
            // A placeholder makes the count 0, so the title does not count the placeholder row;
            // otherwise every child is counted.
            if (backupApk instanceof EmptyBackupApkViewModel) {
                count = 0;
            } else {
                count = expandableGroup.getItemCount();
            }
            Context context2 = this.context;
            int color = ContextCompat.getColor(context2, R.color.th_text_gray);
            // State 0 selects the installed-APK title, and any other state selects the
            // not-installed one; both are formatted with the count.
            if (backupApk.state == 0) {
                groupViewHolder.titleText.setText(context2.getResources().getString(R.string.title_backup_installed_apk, new Object[]{Integer.valueOf(count)}));
            } else {
                groupViewHolder.titleText.setText(context2.getResources().getString(R.string.title_backup_not_installed_apk, new Object[]{Integer.valueOf(count)}));
            }
            groupViewHolder.titleText.setTextColor(color);
            groupViewHolder.arrowView.setColorFilter(color);
            // Stopping any running rotation first keeps a recycled holder from finishing an old
            // animation over the angle set here for the current expand state.
            groupViewHolder.arrowView.animate().cancel();
            if (isGroupExpanded(i)) {
                groupViewHolder.arrowView.setRotation(180.0f);
            } else {
                groupViewHolder.arrowView.setRotation(360.0f);
            }
        }
    }

    @Override
    public final viewholders.ChildViewHolder onCreateChildViewHolder(ViewGroup viewGroup, int i) {
        // Children and headers inflate separate layouts, neither attached to the parent at
        // inflation.
        return new ChildViewHolder(CommonHelpers.inflateView(viewGroup, R.layout.list_item_app_backup_sub, viewGroup, false));
    }

    @Override
    public final ExpandableGroupViewHolder onCreateGroupViewHolder(ViewGroup viewGroup) {
        return new GroupViewHolder(CommonHelpers.inflateView(viewGroup, R.layout.list_item_app_backup_group, viewGroup, false));
    }
}
