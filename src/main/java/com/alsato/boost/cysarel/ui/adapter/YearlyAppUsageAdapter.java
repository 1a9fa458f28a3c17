/*
 * Shows a year's app usage as a list. Row 0 is a header with the total time in whole hours, and
 * each later row shows one app's rank, icon, name and total time in the largest fitting unit. The
 * last-used field of the shared item layout is hidden here. Data arrives through setData, and the
 * caller must notify the adapter afterwards. Items sit one position after their list index because
 * of the header.
 */
package com.alsato.boost.cysarel.ui.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import image.ImageLoader;
import app.cache.Accumulator;
import app.cache.CacheKey;
import app.util2.DeviceUtils;

import alsato.antivirus.boost.applock.R;

public class YearlyAppUsageAdapter extends RecyclerView.Adapter {

    /**
     * Header and app rows use different layouts and holders.
     */
    private static final int VIEW_TYPE_SUMMARY = 1;
    private static final int VIEW_TYPE_ITEM = 2;

    private Activity mHostActivity;
    private Accumulator mAppUsageSummary;

    public YearlyAppUsageAdapter(Activity activity)
    {
        mHostActivity = activity;
    }

    @Override
    public int getItemCount() {
        // A missing or empty summary yields no rows at all, so no header appears.
        if (mAppUsageSummary == null || mAppUsageSummary.items.isEmpty()) {
            return 0;
        }

        // For example, 12 apps produce 13 rows.
        int count = mAppUsageSummary.items.size();
        // Plus header
        count += 1;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_SUMMARY;
        }

        return VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_SUMMARY) {
            // totalBytes is divided as milliseconds into hours: 9,000,000 / 3,600,000 = 2, with
            // the remainder dropped. The resource text is parsed as HTML.
            YearlyAppUsageSummaryHolder summaryHolder = (YearlyAppUsageSummaryHolder) viewHolder;

            // Total time is shown in hours
            summaryHolder.summaryView.setText(Html.fromHtml(mHostActivity.getString(
                    R.string.title_time_spent_this_year,
                    mAppUsageSummary.totalBytes / 3600000L)));

            return;
        }

        YearlyAppUsageItemHolder itemHolder = (YearlyAppUsageItemHolder) viewHolder;
        // Subtract one to skip the header: position 3 reads item 2.
        CacheKey item = (CacheKey) mAppUsageSummary.items.get(position - 1);

        // The rank shown equals the adapter position, starting at 1.
        itemHolder.numberView.setText(String.valueOf(position));
        itemHolder.appNameView.setText(DeviceUtils.getAppName(mHostActivity, item.key));
        // GONE also removes the field's space, since the yearly view has no last-used time.
        itemHolder.lastUsedTimeView.setVisibility(View.GONE);

        // item.size is read as milliseconds.
        long totalUsedTimeMills = item.size;
        String totalTimeText;
        // The thresholds are strict. For example, 7,200,000 ms shows 2 hrs. Exactly 3,600,000
        // fails this test and shows 60 mins, and 90,000 ms shows 1 min. Anything up to 60,000
        // falls to seconds, with the remainders truncated.
        if (totalUsedTimeMills > 60 * 60 * 1000) {
            totalTimeText = mHostActivity.getString(R.string.number_hrs, totalUsedTimeMills / (60 * 60 * 1000));
        } else if (totalUsedTimeMills > 60 * 1000) {
            totalTimeText = mHostActivity.getString(R.string.number_mins, totalUsedTimeMills / (60 * 1000));
        } else {
            totalTimeText = mHostActivity.getString(R.string.number_secs, totalUsedTimeMills / 1000);
        }
        itemHolder.totalUsedTimeView.setText(totalTimeText);

        // The icon is loaded from the item itself into the holder's image view on every bind.
        ImageLoader.with(mHostActivity).load(item).into(itemHolder.iconView);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The view type chooses the layout. Attaching is left to RecyclerView.
        if (viewType == VIEW_TYPE_SUMMARY) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_app_usage_header, viewGroup, false);
            return new YearlyAppUsageSummaryHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_app_usage, viewGroup, false);
            return new YearlyAppUsageItemHolder(view);
        }
    }

    /**
     * This does not refresh the list, so callers must notify afterwards.
     */
    public void setData(Accumulator appUsageSummary)
    {
        mAppUsageSummary = appUsageSummary;
    }

    public class YearlyAppUsageSummaryHolder extends RecyclerView.ViewHolder {

        public TextView summaryView;

        public YearlyAppUsageSummaryHolder(View itemView) {
            super(itemView);

            summaryView = itemView.findViewById(R.id.tv_summary);
        }
    }

    /**
     * It has the same view lookups as the daily item holder. lastUsedTimeView is kept only so it
     * can be hidden.
     */
    public class YearlyAppUsageItemHolder extends RecyclerView.ViewHolder  {
        public TextView numberView;
        public ImageView iconView;
        public TextView appNameView;
        public TextView lastUsedTimeView;
        public TextView totalUsedTimeView;

        public YearlyAppUsageItemHolder(View itemView)
        {
            super(itemView);

            numberView = itemView.findViewById(R.id.tv_number);
            iconView = itemView.findViewById(R.id.iv_app_icon);
            appNameView = itemView.findViewById(R.id.tv_app_name);
            lastUsedTimeView = itemView.findViewById(R.id.tv_last_used_time_stamp);
            totalUsedTimeView = itemView.findViewById(R.id.tv_total_used_time);
        }
    }
}
