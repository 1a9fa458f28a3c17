/*
 * Shows one day's app usage as a list. Row 0 is a header with the total time in minutes, and each
 * later row shows one app's rank, icon, name, last-used clock time and total used time. The host
 * passes a summary through setData and must then notify the adapter itself. Every item position is
 * offset by one to make room for the header.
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

import com.facebook.appevents.s;

import image.ImageLoader;
import app.cache.Accumulator;
import app.cache.CacheKey;
import app.util2.DeviceUtils;

import alsato.antivirus.boost.applock.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TodayAppUsageAdapter extends RecyclerView.Adapter {

    /**
     * The header and app rows inflate different layouts and need different holders, so each gets
     * its own view type.
     */
    private static final int VIEW_TYPE_SUMMARY = 1;
    private static final int VIEW_TYPE_ITEM = 2;

    private Activity mHostActivity;
    private Accumulator mAppUsageSummary;
    /**
     * This is a 24-hour hours:minutes pattern. Locale.US keeps the digits Western whatever the
     * device language is. One instance is reused for every bound row.
     */
    private SimpleDateFormat mLastUsedTimeStampDateFormat = new SimpleDateFormat("HH:mm", Locale.US);

    public TodayAppUsageAdapter(Activity activity)
    {
        mHostActivity = activity;
    }

    @Override
    public int getItemCount() {
        // With no summary or an empty item list there are zero rows, so the header is hidden as
        // well.
        if (mAppUsageSummary == null || mAppUsageSummary.items.isEmpty()) {
            return 0;
        }

        // For example, 5 apps give 6 rows: the header plus 5 items.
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
            // totalBytes is treated as milliseconds: 5,400,000 / 60000 = 90 minutes. Integer
            // division drops the remainder, so 59,999 gives 0. The resource string is parsed as
            // HTML so it can carry styling.
            TodayAppUsageSummaryHolder summaryHolder = (TodayAppUsageSummaryHolder) viewHolder;

            // Total time is shown in minutes
            summaryHolder.summaryView.setText(Html.fromHtml(mHostActivity.getString(
                    R.string.title_time_spent_today,
                    mAppUsageSummary.totalBytes / 60000L)));

            return;
        }

        TodayAppUsageItemHolder itemHolder = (TodayAppUsageItemHolder) viewHolder;
        // Position 1 maps to item 0, because position 0 is the header.
        CacheKey item = (CacheKey) mAppUsageSummary.items.get(position - 1);

        // The visible rank is the adapter position itself, so the first app is labelled 1.
        itemHolder.numberView.setText(String.valueOf(position));
        itemHolder.appNameView.setText(DeviceUtils.getAppName(mHostActivity, item.key));
        // lastModified is shown as a clock time, for example 14:05.
        itemHolder.lastUsedTimeView.setText(mHostActivity.getString(R.string.text_last_used_time,
                mLastUsedTimeStampDateFormat.format(item.lastModified)));
        itemHolder.totalUsedTimeView.setText(s.c(mHostActivity, item.size));

        // The icon is loaded from the item itself. A recycled holder gets its image replaced on
        // each bind.
        ImageLoader.with(mHostActivity).load(item).into(itemHolder.iconView);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The view type from getItemViewType picks the layout. attachToRoot is false because
        // RecyclerView attaches the rows itself.
        if (viewType == VIEW_TYPE_SUMMARY) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_app_usage_header, viewGroup, false);
            return new TodayAppUsageSummaryHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_app_usage, viewGroup, false);
            return new TodayAppUsageItemHolder(view);
        }
    }

    /**
     * This only swaps the reference and does not refresh, so the caller must notify the adapter
     * afterwards.
     */
    public void setData(Accumulator appUsageSummary)
    {
        mAppUsageSummary = appUsageSummary;
    }

    public class TodayAppUsageSummaryHolder extends RecyclerView.ViewHolder {

        public TextView summaryView;

        public TodayAppUsageSummaryHolder(View itemView) {
            super(itemView);

            summaryView = itemView.findViewById(R.id.tv_summary);
        }
    }

    public class TodayAppUsageItemHolder extends RecyclerView.ViewHolder  {
        public TextView numberView;
        public ImageView iconView;
        public TextView appNameView;
        public TextView lastUsedTimeView;
        public TextView totalUsedTimeView;

        public TodayAppUsageItemHolder(View itemView)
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
