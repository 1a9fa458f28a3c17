/*
 * Shows break-in alerts recorded for apps, each with the intruder photo, the app icon, a
 * description and a relative time. When AlertData.hasMore is true, a footer row follows them.
 * Alert rows index straight into data.alerts, and the footer is always the extra last position.
 * Clicks rely on the listener being an AfterUnlockActivityListener. An alert click opens the
 * detail screen. A footer click opens the full alert list and finishes the current activity.
 */
package app.applock.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.core.CommonHelpers;
import image.ImageLoader;
import app.pkginfo.FileItem;
import app.pkginfo.PackageName;
import app.timeformat.DateTimeUtils;
import util.CollectionUtils;

import com.alsato.boost.applock.ui.activity.BreakInAlertDetailActivity;
import com.alsato.boost.applock.ui.activity.BreakInAlertListActivity;
import com.alsato.boost.applock.ui.activity.BreakInAlertsAfterUnlockActivity;
import com.alsato.boost.applock.ui.activity.BreakInAlertsAfterUnlockActivity.AfterUnlockActivityListener;

import alsato.antivirus.boost.applock.R;

import java.io.File;
import java.util.ArrayList;

public final class UnlockAlertsAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Activity activity;

    public UnlockAlertsAdapter.UnlockAlertsListener listener;

    /**
     * Set by the caller; null means no rows at all.
     */
    public UnlockAlertsAdapter.AlertData data;

    public UnlockAlertsAdapter(Activity context) {
        this.activity = context;
    }

    @Override
    public int getItemCount() {
        int count;
        if (this.data == null) {
            count = 0;
        } else {
            UnlockAlertsAdapter.AlertData current = this.data;
            // An empty alert list yields no rows, footer included, even when hasMore is true.
            if (CollectionUtils.isEmpty(current.alerts)) {
                count = 0;
            } else {
                current = this.data;
                // For example, 3 alerts with hasMore true give a count of 4; with hasMore false,
                // 3.
                count = current.hasMore ? current.alerts.size() + 1 : current.alerts.size();
            }
        }

        return count;
    }

    // The last row is the "check more" footer when more alerts exist.
    @Override
    public int getItemViewType(int position) {
        // RecyclerView asks for view types only at existing positions. Those exist only when data
        // is non-null, so reading data here is safe.
        boolean hasMore = this.data.hasMore;
        int alertViewType = 0;
        int moreViewType = 1;
        // With 3 alerts and hasMore true, the count is 4, so position 3 is the footer (type 1) and
        // positions 0 to 2 are alerts (type 0).
        return hasMore && position == this.getItemCount() - 1 ? moreViewType : alertViewType;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Object holder;
        // Type 1 gets the check-more layout; every other type gets the alert detail layout.
        if (viewType == 1) {
            int moreLayoutId = R.layout.list_item_break_in_check_more;
            View vc = CommonHelpers.inflateView(parent, moreLayoutId, parent, false);
            holder = new UnlockAlertsAdapter.CheckMoreViewHolder(vc);
        } else {
            int alertLayoutId = R.layout.list_item_break_in_alert_detail;
            View vc = CommonHelpers.inflateView(parent, alertLayoutId, parent, false);
            holder = new UnlockAlertsAdapter.AlertViewHolder(vc);
        }

        return (RecyclerView.ViewHolder) holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer holder has nothing to bind, so only alert rows are filled.
        if (holder instanceof UnlockAlertsAdapter.AlertViewHolder) {
            UnlockAlertsAdapter.AlertViewHolder vh = (UnlockAlertsAdapter.AlertViewHolder) holder;
            // The footer is always last, so alert positions 0 to size-1 index data.alerts
            // directly. Elements are cast to FileItem because the list is raw.
            FileItem item = (FileItem) this.data.alerts.get(position);
            String who = item.appName;
            // An empty or null app name falls back to the literal "app" in the tip text.
            if (TextUtils.isEmpty(who)) {
                who = "app";
            }

            // The name is formatted into the string resource, then parsed as HTML so markup in the
            // resource is rendered.
            Spanned formattedDesc = Html.fromHtml(this.activity.getString(R.string.break_in_alert_tip, new Object[]{who}));
            vh.descView.setText(formattedDesc);
            Activity activity = this.activity;
            String time = DateTimeUtils.formatRelativeDateTime(activity, item.time);
            vh.timeView.setText(time);
            File photoFile = new File(item.imageFilePath);
            ImageLoader.with(activity).load(photoFile).into(vh.photoView);
            // Two images per row: the photo loads from its file path, and the app icon from the
            // package name.
            ImageLoader.with(activity).load(new PackageName(item.packageName)).into(vh.appIconView);
        }

    }

    public final class CheckMoreViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public CheckMoreViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener is cast to AfterUnlockActivityListener, and its activity field supplies
            // the context.
            if (UnlockAlertsAdapter.this.listener != null) {
                UnlockAlertsAdapter.UnlockAlertsListener listener = UnlockAlertsAdapter.this.listener;
                BreakInAlertsAfterUnlockActivity activity = ((AfterUnlockActivityListener) listener).activity;
                Intent intent = new Intent(activity, BreakInAlertListActivity.class);
                activity.startActivity(intent);
                // Finishing after starting the list removes this screen from the back stack, so
                // going back does not return to it.
                activity.finish();
            }

        }
    }

    public final class AlertViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public final ImageView appIconView;
        public final ImageView photoView;
        public final TextView descView;
        public final TextView timeView;

        public AlertViewHolder(View view) {
            super(view);
            this.appIconView = view.findViewById(R.id.iv_app_icon);
            this.photoView = view.findViewById(R.id.riv_break_in_alert);
            this.descView = view.findViewById(R.id.tv_desc);
            this.timeView = view.findViewById(R.id.tv_time);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = this.getBindingAdapterPosition();
            // Only alert rows get this handler, so any valid position falls inside data.alerts.
            if (UnlockAlertsAdapter.this.listener != null && position != RecyclerView.NO_POSITION) {
                FileItem file = (FileItem) UnlockAlertsAdapter.this.data.alerts.get(position);
                UnlockAlertsListener listener = UnlockAlertsAdapter.this.listener;
                AfterUnlockActivityListener afterUnlockActivityListener = (AfterUnlockActivityListener) listener;

                Context context = afterUnlockActivityListener.activity;

                Intent intent = new Intent(context, BreakInAlertDetailActivity.class);

                // The same extra keys the break-in list passes to the detail screen.
                intent.putExtra("photo_path", file.imageFilePath);
                intent.putExtra("time", file.time);
                intent.putExtra("package_name", file.packageName);

                context.startActivity(intent);
            }
        }
    }

    public interface UnlockAlertsListener {
    }

    public static final class AlertData {
        /**
         * Defaults to false, meaning no footer row.
         */
        public boolean hasMore = false;

        /**
         * A raw list whose elements are read back as FileItem.
         */
        public ArrayList alerts;
    }
}
