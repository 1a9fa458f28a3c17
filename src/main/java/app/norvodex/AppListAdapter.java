/*
 * Shows app entries in a RecyclerView with a name search and an intercept toggle on each row. The
 * full list lives in apps and the visible one in filteredApps, which AppListFilter replaces after
 * each search, and every adapter position indexes filteredApps. Toggle state comes from each
 * entry's interceptType while selectionMode is on. A toggle tap hands the entry to the owning
 * screen's presenter for its detail view.
 */
package app.norvodex;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsato.boost.telsara.ui.activity.TelsaRaSettingActivity;
import com.alsato.boost.telsara.ui.activity.TelsaRaSettingActivityListener;
import com.welvelix.common.ui.thinklist.ThinkToggleButton;

import alsato.antivirus.boost.applock.R;

import app.core.CommonHelpers;
import garriren.AppListView;
import image.ImageLoader;
import app.telsara.model.TelsaRaConfig;
import app.util.AppInstallUtils;

import java.util.List;

public final class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public final Activity activity;
    /**
     * 是否是选择模式
     */
    public boolean selectionMode = false;
    /**
     * This is the source list the filter searches. Rows are drawn from filteredApps, so setting
     * this alone changes nothing on screen until a filter runs.
     */
    public List<TelsaRaConfig> apps;
    /**
     * Stays null until the first filter result is published, and until then getItemCount reports
     * 0.
     */
    public List<TelsaRaConfig> filteredApps;
    /**
     * Toggle taps cast this to TelsaRaSettingActivityListener to reach the activity, so it must be
     * that type whenever selectionMode is on.
     */
    public ToggleListener listener;
    public final AppListFilter filter;

    public interface ToggleListener {
        void onToggle(TelsaRaConfig config, int position);
    }

    public AppListAdapter(final Activity activity) {
        this.filter = new AppListFilter(this);
        this.activity = activity;
        // Stable ids come from getItemId, the hash of the package name, so rows keep their
        // identity when a filter reorders or narrows the list.
        setHasStableIds(true);
    }

    @Override
    public final Filter getFilter() {
        return this.filter;
    }

    @Override
    public final int getItemCount() {
        if (this.filteredApps == null) {
            return 0;
        } else {
            return this.filteredApps.size();
        }
    }

    @Override
    public final long getItemId(int position) {
        return filteredApps.get(position).packageName.hashCode();
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = CommonHelpers.inflateView(parent, R.layout.list_item_notification_clean_app, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TelsaRaConfig config = filteredApps.get(position);
        AppViewHolder appViewHolder = (AppViewHolder) holder;
        ImageLoader.with(activity).load(config).into(appViewHolder.icon);
        appViewHolder.name.setText(config.appName);
        // The toggle is shown on only in selection mode, and only for entries whose interceptType
        // is 1. Every bind sets it on or off explicitly, so a recycled row never keeps an earlier
        // row's state.
        if (selectionMode) {
            if (config.interceptType == 1) {
                appViewHolder.toggle.turnOn(false);
            } else {
                appViewHolder.toggle.turnOff(false);
            }
        } else {
            appViewHolder.toggle.turnOff(false);
        }
    }

    public final class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView icon;
        public final TextView name;
        public final ThinkToggleButton toggle;

        public AppViewHolder(View view) {
            super(view);
            this.icon = view.findViewById(R.id.iv_app_icon);
            this.name = view.findViewById(R.id.tv_app_name);
            this.toggle = view.findViewById(R.id.sw_intercept);
            this.toggle.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            int id = v.getId();
            int pos;
            if (id == R.id.sw_intercept) {
                pos = this.getBindingAdapterPosition();
                if (AppListAdapter.this.listener != null) {
                    // The range check covers NO_POSITION (-1), which a holder reports while it is
                    // being removed or rebound. Taps outside selection mode do nothing.
                    if (AppListAdapter.this.selectionMode
                            && pos >= 0
                            && pos < AppListAdapter.this.getItemCount()) {
                        ToggleListener listener = AppListAdapter.this.listener;
                        TelsaRaConfig config = AppListAdapter.this.filteredApps.get(pos);
                        TelsaRaSettingActivity activity
                                = ((TelsaRaSettingActivityListener) listener).activity;
                        AppListView appListView = (AppListView) activity.getPresenter();
                        appListView.showAppDetail(config);
                        // Rebinds all rows so each toggle is redrawn from the current
                        // interceptType values.
                        AppListAdapter.this.notifyDataSetChanged();
                    }
                }
            } else {
                // Row clicks only show the package name in a debug build.
                pos = this.getBindingAdapterPosition();
                // getBindingAdapterPosition can be NO_POSITION while the row is being removed, so
                // the position is checked before filteredApps is indexed.
                if (pos != RecyclerView.NO_POSITION && AppInstallUtils.isDebugMode(AppListAdapter.this.activity)) {
                    String toast = AppListAdapter.this.filteredApps.get(pos).packageName;
                    Toast.makeText(AppListAdapter.this.activity, toast, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
