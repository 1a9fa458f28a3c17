/*
 * Backs a grouped, searchable list in which the user ticks apps to lock. Each group is a
 * BaseListItem section, either an EmptyAppSelectAdapter or an OtherAppSection, and its apps are
 * PackageName rows. Each row shows a label, an icon and a checkbox that mirrors membership in
 * selectedApps. A tap maps the row's flat position to a group and child, toggles that app in the
 * owning activity's adapter, redraws the list and enables the save button only while something is
 * selected. Searches go through AppFilter, which reads the full list from items and pushes the
 * matching sections back through setGroups.
 */
package app.applock.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.CommonHelpers;
import app.core2.CrashReporter;
import app.core2.ThLogger;
import app.pkginfo.PackageName;
import com.alsato.boost.applock.ui.activity.AddAppLockActivity;
import com.alsato.boost.applock.ui.activity.AppSelectionCallback;

import alsato.antivirus.boost.applock.R;
import image.ImageLoader;
import listadapter.GroupedRecyclerAdapter;

import java.util.HashSet;
import java.util.List;

public final class AddAppLockAdapter extends GroupedRecyclerAdapter implements Filterable {

    public static final ThLogger LOG = ThLogger.forClass(ListItemAdapter.class);

    /**
     * Only an AppSelectionCallback works here, since a tap casts it to reach the owning activity;
     * while it is null, taps change nothing.
     */
    public OnAppSelectionListener listener;

    public final Activity activity;
    /**
     * Full, unfiltered sections that AppFilter searches. This is not the displayed group list, so
     * it must be assigned before any search can show results. A search run while it is null or
     * empty shows nothing.
     */
    public List<BaseListItem> items;

    /**
     * Ticked apps, matched through PackageName's equals and hashCode; filtering never touches this
     * set, so ticks stay when a search hides and then reshows a row.
     */
    public final HashSet selectedApps;
    public final AppFilter filter = new AppFilter(this);

    public AddAppLockAdapter(Activity activity) {
        super(null);

        this.activity = activity;
        selectedApps = new HashSet();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent) {
        View v = CommonHelpers.inflateView(parent, R.layout.list_item_add_applock_item, parent, false);
        return new AppViewHolder(v);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent) {
        View v = CommonHelpers.inflateView(parent, R.layout.list_item_applock_section, parent, false);
        return new SectionViewHolder(v);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View v = CommonHelpers.inflateView(parent, R.layout.view_applock_items_header, parent, false);
        return new HeaderViewHolder(v);
    }

    @Override
    public final void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, Object headerEntry) {
        HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
        HeaderViewHolder header = (HeaderViewHolder) headerEntry;
    }

    @Override
    public final void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {
        AppViewHolder viewHolder = (AppViewHolder) holder;
        // Any group that is not an EmptyAppSelectAdapter is cast to OtherAppSection, so those two
        // are the only group types this adapter can bind.
        BaseListItem item = (BaseListItem) getGroup(groupPosition);

        if (item instanceof EmptyAppSelectAdapter) {
            bindAppItem(viewHolder, (PackageName) ((EmptyAppSelectAdapter) item).apps.get(childPosition));
        } else {
            bindAppItem(viewHolder, (PackageName) ((OtherAppSection) item).apps.get(childPosition));
        }

        // Set whether the divider view below the item view is visible
        if (childPosition == item.getType() - 1) {
            // Only the group's last child hides its divider: when the group's getType() is 3,
            // child 2 drops it and children 0 and 1 keep it.
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition) {
        SectionViewHolder viewHolder = (SectionViewHolder) holder;
        BaseListItem item = (BaseListItem) getGroup(groupPosition);

        // The gap is set in both cases because section holders are recycled between group
        // positions.
        if (groupPosition == 0) {
            viewHolder.gap.setVisibility(View.GONE);
        } else {
            viewHolder.gap.setVisibility(View.VISIBLE);
        }

        viewHolder.title.setText(item.title);
    }

    /**
     * Loads the label before reading it and hands the icon to ImageLoader. The checkbox is set
     * explicitly in both cases because a recycled holder still carries the previous row's check
     * state.
     */
    public final void bindAppItem(AppViewHolder holder, PackageName packageName) {
        packageName.loadLabel(activity);
        holder.name.setText(packageName.label);
        ImageLoader.with(activity).load(packageName).into(holder.icon);

        if (selectedApps.contains(packageName)) {
            holder.select.setChecked(true);
        } else {
            holder.select.setChecked(false);
        }
    }

    public interface OnAppSelectionListener {
        void onAppSelected();

        void onAppDeselected();
    }

    @Override
    public final Filter getFilter() {
        return filter;
    }

    @Override
    public final int getChildCount(Object o) {
        // For AppSection subclasses getType() is the size of apps, or 0 when apps is null.
        return ((BaseListItem) o).getType();
    }

    public final class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View v) {
            super(v);
        }
    }

    public final class SectionViewHolder extends RecyclerView.ViewHolder {
        public final View gap;
        public final TextView title;

        public SectionViewHolder(View v) {
            super(v);

            gap = v.findViewById(R.id.v_header_gap);
            title = v.findViewById(R.id.tv_title);
        }
    }

    public final class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView icon;
        public final TextView name;
        public final CheckBox select;
        public final View divider;
        public final View mask;

        public AppViewHolder(View v) {
            super(v);

            icon = v.findViewById(R.id.iv_icon);
            name = v.findViewById(R.id.tv_name);
            select = v.findViewById(R.id.iv_select);
            divider = v.findViewById(R.id.v_divider);
            mask = v.findViewById(R.id.v_mask);

            v.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            // The header row is taken off before getItemPosition turns the flat position into
            // group and child indexes; with a header, adapter position 4 becomes 3.
            int position = getBindingAdapterPosition() - (hasHeader() ? 1 : 0);
            GroupedRecyclerAdapter.ItemPosition groupPosition = getItemPosition(position);
            BaseListItem item = (BaseListItem) getGroup(groupPosition.groupIndex);

            LOG.logDebugText("==> onItemClicked: " + item.title + " " + item.getType());
            if (item instanceof EmptyAppSelectAdapter) {
                EmptyAppSelectAdapter suggestedApps = (EmptyAppSelectAdapter) item;
                // A child index outside apps, such as one from a row that is no longer bound, is
                // logged and reported as an IllegalArgumentException. The tap is then dropped
                // instead of throwing.
                if (groupPosition.childIndex < 0
                        || suggestedApps.apps.size() <= groupPosition.childIndex) {
                    String errMessage = "IllegalArgument, appLockItemsSection.apps size: " +
                            suggestedApps.apps.size() + " ,position.child: " + groupPosition.childIndex;
                    LOG.logError(errMessage, null);
                    CrashReporter.getInstance().reportException(new IllegalArgumentException(errMessage));
                    return;
                }
                PackageName clickedApp = (PackageName) suggestedApps.apps.get(groupPosition.childIndex);

                if (listener != null) {
                    boolean isSelected = selectedApps.contains(clickedApp);
                    AddAppLockActivity.LOGGER.logDebugText("==> onSuggestedAppClicked");
                    // The selection, the list refresh and the save button all go through the owner
                    // activity reached from the listener.
                    AddAppLockActivity owner = ((AppSelectionCallback) listener).owner;
                    // A selected app is removed and an unselected one is added;
                    // notifyDataSetChanged then rebinds every row so all checkboxes redraw.
                    if (isSelected) {
                        owner.adapter.selectedApps.remove(clickedApp);
                        owner.adapter.notifyDataSetChanged();
                    } else {
                        owner.adapter.selectedApps.add(clickedApp);
                        owner.adapter.notifyDataSetChanged();
                    }
                    // The save button stays enabled only while at least one app is ticked, so
                    // removing the last one disables it again.
                    if (owner.adapter.selectedApps.size() > 0) {
                        owner.saveButton.setEnabled(true);
                    } else {
                        owner.saveButton.setEnabled(false);
                    }
                }
            } else {
                // Same bounds check and toggle as above, applied to an OtherAppSection's apps with
                // its own log text.
                OtherAppSection otherSection = (OtherAppSection) item;
                if (groupPosition.childIndex < 0
                        || otherSection.apps.size() <= groupPosition.childIndex) {
                    String errMessage = "IllegalArgument, otherItemsSection.apps size: " +
                            otherSection.apps.size() + " ,position.child: " + groupPosition.childIndex;
                    LOG.logError(errMessage, null);
                    CrashReporter.getInstance().reportException(new IllegalArgumentException(errMessage));
                    return;
                }
                PackageName clickedApp = (PackageName) otherSection.apps.get(groupPosition.childIndex);

                if (listener != null) {
                    boolean isSelected = selectedApps.contains(clickedApp);
                    AddAppLockActivity.LOGGER.logDebugText("==> onOtherAppClicked");
                    AddAppLockActivity owner = ((AppSelectionCallback) listener).owner;
                    if (isSelected) {
                        owner.adapter.selectedApps.remove(clickedApp);
                        owner.adapter.notifyDataSetChanged();
                    } else {
                        owner.adapter.selectedApps.add(clickedApp);
                        owner.adapter.notifyDataSetChanged();
                    }
                    if (owner.adapter.selectedApps.size() > 0) {
                        owner.saveButton.setEnabled(true);
                    } else {
                        owner.saveButton.setEnabled(false);
                    }
                }
            }
        }
    }
}
