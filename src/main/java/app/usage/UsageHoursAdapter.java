/*
 * Lists per-app usage in a RecyclerView, with a summary header at position 0 whose total is in
 * whole hours, followed by one ranked row per entry of usageData. It hides the last-used time and
 * picks hours, minutes or seconds for each row. Nothing is shown while usageData is null or empty.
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

public final class UsageHoursAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Activity activity;
    public Accumulator usageData;

    public UsageHoursAdapter(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // Counts the entries plus one header row, or 0 when there is no data, so the header is
        // never bound without usageData.
        return null == usageData || usageData.items.isEmpty() ? 0 : (usageData.items.size() + 1);
    }

    @Override
    public int getItemViewType(final int position) {
        return position == 0 ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == 1) {
            ((HeaderViewHolder) holder).summaryText.setText(Html.fromHtml(
                    activity.getString(R.string.title_time_spent_this_year, (usageData.totalBytes / (60 * 60 * 1000)))));
        } else {
            final ItemViewHolder holderItem = (ItemViewHolder) holder;
            // Rows are offset by one for the header, and the shown number is the 1-based rank.
            final CacheKey item = (CacheKey) usageData.items.get(position - 1);
            holderItem.numberText.setText(String.valueOf(position));
            holderItem.appNameText.setText(DeviceUtils.getAppName(activity, item.key));
            // Hidden on every bind because this list shows no last-used time, while the row layout
            // it inflates has that field.
            holderItem.lastUsedText.setVisibility(View.GONE);
            // Picks the largest unit the duration strictly exceeds, truncating. For example,
            // 7,200,001 gives 2 hrs, exactly 3,600,000 gives 60 mins, 90,000 gives 1 min, and
            // 45,000 gives 45 secs.
            holderItem.totalUsedText.setText(item.size > (60 * 60 * 1000)
                    ? activity.getString(R.string.number_hrs, (item.size / (60 * 60 * 1000)))
                    : item.size > (60 * 1000)
                    ? activity.getString(R.string.number_mins, (item.size / (60 * 1000)))
                    : activity.getString(R.string.number_secs, (item.size / 1000)));
            // The entry itself is handed to the image loader, which fills the row's icon view.
            ImageLoader.withActivity(activity).load(item).
                    into(holderItem.appIconView);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        if (viewType == 1) {
            return new HeaderViewHolder(CommonHelpers.inflateView(parent,
                    R.layout.view_app_usage_header, parent, false));
        }

        return new ItemViewHolder(CommonHelpers.inflateView(parent,
                R.layout.list_item_app_usage, parent, false));
    }

    public static final class HeaderViewHolder extends RecyclerView.ViewHolder {

        public final TextView summaryText;

        public HeaderViewHolder(@NonNull final View itemView) {
            super(itemView);
            summaryText = itemView.findViewById(R.id.tv_summary);
        }
    }

    public static final class ItemViewHolder extends RecyclerView.ViewHolder {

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
