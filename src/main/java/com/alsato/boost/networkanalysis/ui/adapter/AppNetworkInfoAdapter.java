/*
 * Shows per-app network usage in a selectable RecyclerView list built on EditableAdapter. Each row
 * shows the app name, upload and download sizes and a checkbox, and tapping a row passes its
 * position to the inherited toggleCheck. Selection is kept as a set of the info objects
 * themselves, so it depends on their equality and hashing, and setData does not clear it.
 * setHasNetwork makes binding show zero bytes without changing the data.
 */
package com.alsato.boost.networkanalysis.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsato.boost.common.ui.adapter.EditableAdapter;

import image.ImageLoader;
import lib.app.boost.networkanalysis.model.AppNetworkInfo;
import app.util2.FormatUtils;
import util.CollectionUtils;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppNetworkInfoAdapter extends EditableAdapter<RecyclerView.ViewHolder> {

    private Activity mHostActivity;
    private List<AppNetworkInfo> mAppNetworkInfos;
    /**
     * The same set is returned by getSelectedApps, so callers see later changes and can alter it.
     */
    private Set<AppNetworkInfo> mSelectedApps;

    private boolean mHasNetwork = true;

    public AppNetworkInfoAdapter(@NonNull Activity hostActivity) {
        mHostActivity = hostActivity;
        mSelectedApps = new HashSet<>();
        mAppNetworkInfos = new ArrayList<>();

        // Row identity comes from getItemId, so rows keep it across data changes.
        setHasStableIds(true);
    }

    @Override
    public boolean doSelectAll() {
        if (CollectionUtils.isEmpty(mAppNetworkInfos)) {
            return false;
        }

        // Adding to a set skips entries already selected, so repeated select-all leaves one copy
        // of each.
        mSelectedApps.addAll(mAppNetworkInfos);

        return false;
    }

    @Override
    public boolean doUnSelectAll() {
        mSelectedApps.clear();
        return false;
    }

    @Override
    public boolean doToggleCheck(int position) {
        if (CollectionUtils.isEmpty(mAppNetworkInfos)) {
            return false;
        }

        // Catches the -1 that getAdapterPosition returns for a row that is no longer bound.
        if (position < 0) {
            return false;
        }

        AppNetworkInfo appNetworkInfo = mAppNetworkInfos.get(position);
        if (mSelectedApps.contains(appNetworkInfo)) {
            mSelectedApps.remove(appNetworkInfo);
        } else {
            mSelectedApps.add(appNetworkInfo);
        }

        // Reports a change only when a toggle happened; an empty list or a negative position
        // returns false above.
        return true;
    }

    @Override
    public long getItemId(int position) {
        // The package name's hash code, widened to long, stays the same for an app even when its
        // entry object or position changes.
        return mAppNetworkInfos.get(position).packageName.hashCode();
    }

    @Override
    public boolean isAllSelected() {
        return false;
    }

    public boolean isLoading() {
        // A null list and an empty one both count as loading.
        return mAppNetworkInfos == null || mAppNetworkInfos.isEmpty();
    }

    @Override
    public int getItemCount() {
        return mAppNetworkInfos == null ? 0 : mAppNetworkInfos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AppNetworkInfo appNetworkInfo = mAppNetworkInfos.get(position);

        ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.mName.setText(appNetworkInfo.appName);
        // With no network both columns show a formatted zero instead of the stored counts; for
        // example, 2048 upload bytes display as 0.
        long uploadBytes = mHasNetwork ? appNetworkInfo.uploadBytes : 0;
        viewHolder.mNetworkUploadStats.setText(FormatUtils.formatSize(1, uploadBytes));
        long downloadBytes = mHasNetwork ? appNetworkInfo.downloadBytes : 0;
        viewHolder.mNetworkDownloadStats.setText(FormatUtils.formatSize(1, downloadBytes));

        // The tick is reset from the set on every bind, so a recycled row never keeps the previous
        // app's state.
        viewHolder.mCheckBox.setChecked(mSelectedApps.contains(appNetworkInfo));

        // Set the app info as the request model, then load the icon into the view
        ImageLoader.with(mHostActivity).load(appNetworkInfo).into(viewHolder.mIcon);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_network_analysis_app, parent, false);

        return new AppNetworkInfoAdapter.ViewHolder(itemView);
    }

    public void setData(List<AppNetworkInfo> appNetworkInfos) {
        // Null becomes an empty list, so getItemCount and binding never see null after this call;
        // the selection set is left as it was.
        mAppNetworkInfos = appNetworkInfos != null ? appNetworkInfos : new ArrayList<AppNetworkInfo>();
    }

    public Set<AppNetworkInfo> getSelectedApps() {
        return mSelectedApps;
    }

    public void setSelected(Set<AppNetworkInfo> selected) {
        // Copies into the existing set instead of keeping the caller's, so references returned
        // earlier by getSelectedApps stay valid.
        mSelectedApps.clear();
        mSelectedApps.addAll(selected);

        notifySelectChanged();
    }

    public void setHasNetwork(boolean hasNetwork) {
        mHasNetwork = hasNetwork;
    }

    /**
     * Non-static so the click handler can reach the adapter's toggleCheck.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView mIcon;
        public TextView mName;
        public TextView mNetworkUploadStats;
        public TextView mNetworkDownloadStats;
        public CheckBox mCheckBox;

        public ViewHolder(View itemView) {
            super(itemView);

            mIcon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
            mName = (TextView) itemView.findViewById(R.id.tv_app_name);
            mNetworkUploadStats = (TextView) itemView.findViewById(R.id.tv_network_upload_stats);
            mNetworkDownloadStats = (TextView) itemView.findViewById(R.id.tv_network_download_stats);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.cb_select);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position, which can be -1 while the row
            // is being removed.
            toggleCheck(getAdapterPosition());
        }
    }
}
