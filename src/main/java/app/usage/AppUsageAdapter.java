/*
 * Lists per-app usage in a RecyclerView, with one summary header followed by one ranked row per
 * entry of the assigned usageData. Position 0 is the header, and position p shows entry p - 1
 * numbered p. The list shows nothing when usageData is null or empty. Durations are read as
 * milliseconds and shown as whole minutes or seconds.
 */
package app.usage;

import app.core.CommonHelpers;
import app.cache.Accumulator;
import app.cache.CacheKey;
import app.util2.DeviceUtils;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import alsato.antivirus.boost.applock.R;

import image.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class AppUsageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Activity activity;
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
    /**
     * Assigned by callers and read by getItemCount on each call, so the header and rows are bound
     * only while it is non-null and non-empty.
     */
    public Accumulator usageData;

    public AppUsageAdapter(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // One extra slot is added for the header; for example, 4 entries give 5 rows.
        return null == usageData || usageData.items.isEmpty()
                ? 0
                : (usageData.items.size() + 1);
    }

    @Override
    public int getItemViewType(final int position) {
        return position == 0
                ? 1
                : 2;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == 1) {
            ((HeaderViewHolder) holder).summaryText.setText(Html.fromHtml(
                    activity.getString(R.string.title_time_spent_today, (usageData.totalBytes / (60 * 1000)))));
        } else {
            final ItemViewHolder holderItem = (ItemViewHolder) holder;
            // Offsets by one for the header. The number shown is the position itself, giving a
            // 1-based rank.
            final CacheKey item = (CacheKey) usageData.items.get(position - 1);
            holderItem.numberText.setText(String.valueOf(position));
            holderItem.appNameText.setText(DeviceUtils.getAppName(activity, item.key));
            holderItem.lastUsedText.setText(activity.getString(
                    R.string.text_last_used_time, timeFormat.format(item.lastModified)));
            // A duration strictly over one minute shows whole minutes, truncated, so 125,000 gives
            // 2. Otherwise it shows seconds, so exactly 60,000 shows 60 secs.
            holderItem.totalUsedText.setText(item.size > (60 * 1000)
                    ? activity.getString(R.string.number_mins, (item.size / (60 * 1000)))
                    : activity.getString(R.string.number_secs, (item.size / 1000)));
            ImageLoader.withActivity(activity).load(item).
                    into(holderItem.appIconView);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // View type 1 from getItemViewType inflates the header layout, and every other type gets
        // an item row.
        if (viewType == 1) {
            return new HeaderViewHolder(CommonHelpers.inflateView(parent,
                    R.layout.view_app_usage_header, parent, false));
        }

        return new ItemViewHolder(CommonHelpers.inflateView(parent,
                R.layout.list_item_app_usage, parent, false));
    }

    public final class HeaderViewHolder extends RecyclerView.ViewHolder {

        public final TextView summaryText;

        public HeaderViewHolder(@NonNull final View itemView) {
            super(itemView);
            summaryText = itemView.findViewById(R.id.tv_summary);
        }
    }

    public final class ItemViewHolder extends RecyclerView.ViewHolder {

        public final TextView numberText, appNameText, lastUsedText, totalUsedText;
        public final ImageView appIconView;

        public ItemViewHolder(@NonNull final View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.tv_number);
            appIconView = itemView.findViewById(R.id.iv_app_icon);
            appNameText = itemView.findViewById(R.id.tv_app_name);
            lastUsedText = itemView.findViewById(R.id.tv_last_used_time_stamp);
            totalUsedText = itemView.findViewById(R.id.tv_total_used_time);
        }
    }
}
