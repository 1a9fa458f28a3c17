/*
 * Feeds a RecyclerView of installed apps with name, install date, size, last-used time, icon and a
 * selection checkbox. The apps come from setApps, and AppFilter narrows them into visibleApps. The
 * selection lives in the host activity's selectedPackages set, which is read on bind and toggled
 * on selection. Partial rebinds with an "app_size" or "last_used_time" payload refresh one text
 * from LongCache or SizeCache. A row tap opens an app-actions dialog through the fragment behind
 * itemClickListener.
 */
package app.backup.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import appmanager.AppListFragment;

import ads.admob.ActionDispatcher;

import com.alsato.boost.appmanager.ui.activity.AppManagerActivity;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import app.core.CommonHelpers;

import alsato.antivirus.boost.applock.R;

import image.ImageLoader;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import app.index.SortableItem;

import app.storage2.LongCache;
import app.storage2.SizeCache;

import app.timeformat.DateTimeUtils;

import app.ui.adapter.SelectableAdapter;

import app.util2.FormatUtils;

public final class AppListAdapter extends SelectableAdapter<RecyclerView.ViewHolder> implements ThinkRecyclerView.EmptyChecker, Filterable {
    public final FragmentActivity activity;
    public final AppListHost host;
    public final int tabType;
    /**
     * Full list from setApps; visibleApps is the filtered subset that positions refer to.
     */
    public List<SortableItem> allApps;
    public List<SortableItem> visibleApps;
    /**
     * Read only by isEmpty; SortPagerAdapter.updateFragmentVisibility sets it.
     */
    public boolean loaded = true;
    /**
     * When false, both the size and last-used texts show the need-permission text.
     */
    public boolean showUsage = true;

    /**
     * Two-way map between a bound position and the package key bound there, kept in step by
     * onBindViewHolder and cleared by setApps.
     */
    public final SparseArray<String> positionToPackage;
    public final HashMap packageToPosition;

    /**
     * Cutoff in epoch milliseconds between real and pre-installed install dates; it starts at zero
     * and is computed on the first bind.
     */
    public long defaultInstallTime = 0;
    public ItemClickListener itemClickListener;

    public AppListAdapter(@NonNull FragmentActivity activity, @NonNull AppListHost host, int tabType) {
        this.activity = activity;
        this.host = host;
        this.tabType = tabType;
        allApps = new ArrayList<>();
        visibleApps = new ArrayList<>();
        // Row ids are the key's hashCode, so each row keeps its id while filtering changes
        // positions.
        setHasStableIds(true);

        positionToPackage = new SparseArray<>();
        packageToPosition = new HashMap<>();
    }

    /**
     * Returns true once the package at the position has been toggled, and false without toggling
     * when nothing is visible or the position is negative.
     */
    @Override
    public final boolean isItemSelectable(int position) {
        if (visibleApps != null && !visibleApps.isEmpty()) {
            if (position < 0) return false;
            SortableItem item = visibleApps.get(position);
            // Toggle the package in the host activity's selection set
            HashSet selectedPackages = ((AppManagerActivity.AdapterHost) host).activity.selectedPackages;
            if (selectedPackages.contains(item.key)) {
                selectedPackages.remove(item.key);
            } else {
                selectedPackages.add(item.key);
            }
            return true;
        }
        return false;
    }

    /**
     * A null list becomes empty, and visibleApps is a new copy, so filtering never alters allApps.
     * The position maps are cleared because old positions no longer apply. No change notification
     * is sent here.
     */
    public final void setApps(List<SortableItem> apps) {
        allApps = apps == null ? new ArrayList<>() : apps;
        visibleApps = new ArrayList<>(allApps);
        positionToPackage.clear();
        packageToPosition.clear();
    }

    @Override
    public Filter getFilter() {
        return new AppFilter(this);
    }

    @Override
    public int getItemCount() {
        return visibleApps == null ? 0 : visibleApps.size();
    }

    @Override
    public long getItemId(int position) {
        return visibleApps.get(position).key.hashCode();
    }

    /**
     * Reports empty only when loaded is false and no rows are visible.
     */
    @Override
    public boolean isEmpty() {
        return !loaded && getItemCount() <= 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SortableItem item = visibleApps.get(position);
        AppViewHolder viewHolder = (AppViewHolder) holder;

        viewHolder.name.setText(item.title);

        long timestamp = item.timestamp;
        // Install times up to 01-01-2000 are shown as pre-installed
        if (defaultInstallTime <= 0) {
            DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            Date date = null;
            try {
                date = formatter.parse("01-01-2000");
            } catch (ParseException ignored) {
            }
            defaultInstallTime = date.getTime();
        }
        // A timestamp exactly at the cutoff, or a zero timestamp, counts as pre-installed.
        if (timestamp > defaultInstallTime) {
            viewHolder.installDate.setText(activity.getString(R.string.text_installed_time, DateTimeUtils.formatRelativeDate(activity, item.timestamp)));
        } else {
            viewHolder.installDate.setText(activity.getString(R.string.text_installed_time, activity.getString(R.string.pre_installed)));
        }

        HashSet selectedPackages = ((AppManagerActivity.AdapterHost) host).activity.selectedPackages;
        boolean checked = selectedPackages.contains(item.key);
        viewHolder.checkBox.setChecked(checked);

        if (showUsage) {
            long valueUsage = LongCache.getInstance().getValue(item.key);
            // A LongCache value of -2 shows the need-permission text; any other value is formatted
            // as a size.
            if (valueUsage != -2) {
                viewHolder.sizeText.setText(activity.getString(R.string.text_size_used,
                        FormatUtils.formatSize(1, valueUsage)));
            } else {
                viewHolder.sizeText.setText(activity.getString(R.string.text_size_used, activity.getString(R.string.need_permission)));
            }

            // SizeCache supplies the last-used time: -2 shows "--:--:--", -1 shows the
            // 30-days-unused text, and any other value is shown as a relative date.
            long valueTime = SizeCache.getInstance().getSize(item.key);
            if (valueTime == -2) {
                viewHolder.lastUsedTime.setText(activity.getString(R.string.text_last_used_time, "--:--:--"));
            } else if (valueTime == -1) {
                viewHolder.lastUsedTime.setText(activity.getString(R.string.text_last_used_time, activity.getString(R.string.text_30_days_unused)));
            } else {
                viewHolder.lastUsedTime.setText(activity.getString(R.string.text_last_used_time, DateTimeUtils.formatRelativeDate(activity, valueTime)));
            }

        } else {
            viewHolder.sizeText.setText(activity.getString(R.string.text_size_used, activity.getString(R.string.need_permission)));
            viewHolder.lastUsedTime.setText(activity.getString(R.string.text_last_used_time, activity.getString(R.string.need_permission)));
        }

        ImageLoader.with(activity).load(item).into(viewHolder.icon);

        // The key previously bound at this position loses its reverse entry before the position is
        // mapped to the new key.
        String oldKey = positionToPackage.get(position);
        if (oldKey != null) {
            packageToPosition.remove(oldKey);
        }
        positionToPackage.remove(position);
        positionToPackage.put(position, item.key);
        packageToPosition.put(item.key, position);
    }

    /**
     * Only the first payload is read. "app_size" rewrites just the size text and "last_used_time"
     * just the last-used text, which skips reloading the icon. No payload, or any other payload,
     * falls back to a full bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            this.onBindViewHolder(holder, position);
        } else {
            Object payload = payloads.get(0);
            Context context = activity;
            if (payload == "app_size") {
                SortableItem item = visibleApps.get(position);
                AppViewHolder viewHolder = (AppViewHolder) holder;
                long appSize = LongCache.getInstance().getValue(item.key);
                if (appSize != -2) {
                    viewHolder.sizeText.setText(activity.getString(R.string.text_size_used, FormatUtils.formatSize(1, appSize)));
                } else {
                    viewHolder.sizeText.setText(activity.getString(R.string.text_size_used, activity.getString(R.string.need_permission)));
                }
            } else if (payloads.get(0) == "last_used_time") {
                SortableItem item = visibleApps.get(position);
                AppViewHolder viewHolder = (AppViewHolder) holder;
                long value = SizeCache.getInstance().getSize(item.key);
                if (value == -2) {
                    viewHolder.lastUsedTime.setText(context.getString(R.string.text_last_used_time, "--:--:--"));
                } else if (value == -1) {
                    viewHolder.lastUsedTime.setText(context.getString(R.string.text_last_used_time, context.getString(R.string.text_30_days_unused)));
                } else {
                    viewHolder.lastUsedTime.setText(context.getString(R.string.text_last_used_time,DateTimeUtils.formatRelativeDate(context, value)));
                }
            } else {
                this.onBindViewHolder(holder, position);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = CommonHelpers.inflateView(parent, R.layout.list_item_app_manager_app, parent, false);
        AppViewHolder viewHolder = new AppViewHolder(view);
        // Tab types 1, 2 and 3 set the install, size or last-used line to full opacity; for
        // example, tab 2 highlights appSizeLine. Other tab types leave every line as the layout
        // sets it.
        if (tabType == 1) {
            viewHolder.installationLine.setAlpha(1);
        } else if (tabType == 3) {
            viewHolder.lastUsedLine.setAlpha(1);
        } else if (tabType == 2) {
            viewHolder.appSizeLine.setAlpha(1);
        }
        return viewHolder;
    }

    /**
     * Declares no methods; the adapter casts the host to AppManagerActivity.AdapterHost to reach
     * the selected package set.
     */
    public interface AppListHost {
    }

    /**
     * One row; the whole row and its checkbox share this click handler.
     */
    public final class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView icon;
        public final TextView name;
        public final CheckBox checkBox;
        public final TextView installDate;
        public final TextView lastUsedTime;
        public final TextView sizeText;

        public final View installationLine;
        public final View lastUsedLine;
        public final View appSizeLine;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_app_icon);
            name = itemView.findViewById(R.id.tv_app_name);
            checkBox = itemView.findViewById(R.id.cb_app_select);
            installDate = itemView.findViewById(R.id.tv_app_install_date);
            lastUsedTime = itemView.findViewById(R.id.tv_last_used_time);
            sizeText = itemView.findViewById(R.id.tv_app_size);
            installationLine = itemView.findViewById(R.id.v_installation_line);
            lastUsedLine = itemView.findViewById(R.id.v_last_used_line);
            appSizeLine = itemView.findViewById(R.id.v_app_size_line);
            itemView.setOnClickListener(this);
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A checkbox tap goes to refreshSelection with the current binding position.
            if (view == checkBox) {
                refreshSelection(getBindingAdapterPosition());
            } else {
                int position = getBindingAdapterPosition();
                // getBindingAdapterPosition is -1 while the row is not bound, so the bounds check
                // also covers rows being removed.
                if (itemClickListener == null || position < 0 || position >= getItemCount()) {
                    return;
                }
                SortableItem item = visibleApps.get(position);
                // The cast assumes the click listener is an ActionDispatcher whose
                // target is an AppListFragment.
                Fragment fragment = (AppListFragment) ((ActionDispatcher) itemClickListener).target;
                String message = "==> onItemClicked, packageName: " + item.key;
                AppListFragment.logger.debug(message);
                FragmentActivity fragmentActivity = fragment.getActivity();
                if (fragmentActivity instanceof AppManagerActivity) {
                    AppManagerActivity appManagerActivity = (AppManagerActivity) fragmentActivity;
                    AppManagerActivity.AppActionsDialog dialog = new AppManagerActivity.AppActionsDialog();
                    // The dialog gets the package key, install timestamp, sortName as the version
                    // and the title as the name. It opens only when the fragment's activity is an
                    // AppManagerActivity.
                    Bundle bundle = new Bundle();
                    bundle.putString("APP_PKG_NAME", item.key);
                    bundle.putLong("APP_DATE", item.timestamp);
                    bundle.putString("APP_VERSION", item.sortName);
                    bundle.putString("APP_NAME", item.title);
                    dialog.setArguments(bundle);
                    dialog.showSafely(appManagerActivity, "AppInfoDialog");
                }
            }
        }

    }

    /**
     * Declares no methods; the row click handler casts the listener to ActionDispatcher to reach
     * its fragment.
     */
    public interface ItemClickListener {
    }
}
