/*
 * Lists notifications from a NotificationInfoCursor, optionally preceded by a sample header row at
 * position 0. Adapter positions map to cursor rows by dropping the header and adding offset, which
 * is a count of leading cursor rows that are skipped. Taps on every row go through
 * openNotification, which prefers the notification's stored PendingIntent and falls back to
 * launching its package. Swipes, delivered by ItemTouchCallback, either hide the header and record
 * that in preferences, or ask the presenter to show progress for the swiped notification.
 */
package app.norvodex;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsato.boost.telsara.ui.activity.TelsaRaMainActivity;
import com.alsato.boost.telsara.ui.activity.TelsaRaMainActivityCallback;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import alsato.antivirus.boost.applock.R;

import app.core.CommonHelpers;
import app.notification2.NotificationInfoCursor;
import app.telsara.TelsaRaManager;
import app.norvodex.ItemTouchCallback.ItemTouchAdapter;
import app.timeformat.DateTimeUtils;
import garriren.ScanView2;
import image.ImageLoader;
import notificationmodel.NotificationInfo;

public final class TelsaRaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchAdapter, ThinkRecyclerView.EmptyChecker {
    public final Activity activity;
    /**
     * Calls through this listener cast it to TelsaRaMainActivityCallback to reach the activity.
     * When it is null, swipes and taps do nothing.
     */
    public ActivityCallback listener;
    /**
     * The adapter owns this cursor and setCursor closes the previous one. It is read only after
     * moveTo, so every id lookup and bind moves its position.
     */
    public NotificationInfoCursor cursor;
    public boolean showHeader;
    /**
     * Number of leading cursor rows left out of the list. Every position-to-row mapping adds it.
     */
    public int offset = 0;

    public interface ActivityCallback {
    }

    public TelsaRaAdapter(Activity activity) {
        this.activity = activity;
        setHasStableIds(true);
    }

    public final void setCursor(NotificationInfoCursor cursor) {
        // Passing the current cursor again returns early, so it is not closed while still in use.
        // No change is notified here, so callers must refresh the list themselves.
        if (this.cursor == cursor) {
            return;
        }
        if (this.cursor != null) {
            this.cursor.close();
        }
        this.cursor = cursor;
    }

    public final void setHeaderVisible(boolean headerVisible) {
        if (showHeader == headerVisible) {
            return;
        }
        showHeader = headerVisible;
        // A notification is sent only on a real change, as a single insert or removal at position
        // 0, so the rows below shift without a full rebind.
        if (showHeader) {
            notifyItemInserted(0);
        } else {
            notifyItemRemoved(0);
        }
    }

    @Override
    public final long getItemId(int position) {
        int hashCode;
        // Rows use the hash of the notification id as text, and the header uses the hash of the
        // info_open_success_hash preference. Example with the header shown and offset 2: position
        // 3 reads cursor row 3 - 1 + 2 = 4.
        if (!showHeader) {
            cursor.moveTo(offset + position);
            hashCode = String.valueOf(cursor.cursor.getInt(cursor.notificationIdColumn)).hashCode();
        } else if (position != 0) {
            cursor.moveTo(offset + position - 1);
            hashCode = String.valueOf(cursor.cursor.getInt(cursor.notificationIdColumn)).hashCode();
        } else {
            SharedPreferences prefs = activity.getSharedPreferences("notification_clean", 0);
            String str = prefs != null ? prefs.getString("info_open_success_hash", "") : "";
            hashCode = str.hashCode();
        }
        return hashCode;
    }

    @Override
    public final int getItemViewType(int position) {
        // Type 1 is the header and type 0 a notification row. onCreateViewHolder maps any other
        // type to EmptyViewHolder.
        if (showHeader && position == 0) {
            return 1;
        }
        return 0;
    }

    @Override
    public final int getItemCount() {
        if (cursor == null) {
            return showHeader ? 1 : 0;
        }
        boolean headerVisible = showHeader;
        int count = cursor.getCount();
        // Example: 10 cursor rows, offset 2 and the header shown give 10 - 2 + 1 = 9 items.
        // Without a cursor, only the header can be counted.
        return headerVisible ? count - offset + 1 : count - offset;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = CommonHelpers.inflateView(parent, R.layout.list_item_junk_notification_sample, parent, false);
            return new SampleViewHolder(view);
        }
        if (viewType == 0) {
            View view = CommonHelpers.inflateView(parent, R.layout.list_item_junk_notification, parent, false);
            return new ItemViewHolder(view);
        }
        return new EmptyViewHolder();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int realPosition) {
        if (getItemViewType(realPosition) == 1) {
            SampleViewHolder sampleViewHolder = (SampleViewHolder) holder;
            // A count of 1 means the header stands alone, so its divider line is hidden.
            if (getItemCount() <= 1) {
                sampleViewHolder.bottomLine.setVisibility(View.INVISIBLE);
            }
        } else if (getItemViewType(realPosition) == 0) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // One is subtracted for the header before offset is added, which keeps this row in
            // step with getItemId and onItemDismiss.
            cursor.moveTo((showHeader ? realPosition - 1 : realPosition) + offset);
            NotificationInfo info = cursor.getNotificationInfo();
            itemViewHolder.title.setSingleLine(true);
            ImageLoader.with(activity).load(info).into(itemViewHolder.icon);
            itemViewHolder.title.setText(info.title);
            if (!TextUtils.isEmpty(info.description)) {
                itemViewHolder.description.setText(info.description);
                itemViewHolder.description.setVisibility(View.VISIBLE);
            } else {
                // The description view is hidden when empty.
                itemViewHolder.description.setVisibility(View.GONE);
            }
            String formatRelativeDateTime = DateTimeUtils.formatRelativeDateTime(activity, info.time);
            itemViewHolder.time.setText(formatRelativeDateTime);
            // The divider is set both ways because holders are recycled. It is hidden only when a
            // single item is listed.
            if (getItemCount() <= 1) {
                itemViewHolder.bottomLine.setVisibility(View.INVISIBLE);
            } else {
                itemViewHolder.bottomLine.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onItemDismiss(int position) {
        if (listener != null) {
            // Swiping the header turns off show_open_success_in_list and hides the header through
            // the activity's junkAdapter, then redraws every row.
            if (getItemViewType(position) == 1) {
                TelsaRaMainActivity activity = ((TelsaRaMainActivityCallback) listener).activity;
                SharedPreferences sp = activity.getSharedPreferences("notification_clean", 0);
                SharedPreferences.Editor editor = sp == null ? null : sp.edit();
                if (editor != null) {
                    editor.putBoolean("show_open_success_in_list", false);
                    editor.apply();
                }
                activity.junkAdapter.setHeaderVisible(false);
                activity.junkAdapter.notifyDataSetChanged();
            } else if (getItemViewType(position) == 0) {
                // Maps the swiped position to a cursor row. A negative result, which NO_POSITION
                // can give, is ignored.
                int realPosition = (showHeader ? position - 1 : position) + offset;
                if (realPosition < 0) {
                    return;
                }
                cursor.moveTo(realPosition);
                ((ScanView2) ((TelsaRaMainActivityCallback) listener).activity.getPresenter())
                        .showProgress(cursor.cursor.getInt(cursor.notificationIdColumn));
            }
        }
    }

    @Override
    public final void onMove(int fromPosition, int toPosition) {
        /* no op */
    }

    @Override
    public final boolean isEmpty() {
        // The header is counted, so a list holding only the header is not reported as empty.
        return getItemCount() <= 0;
    }

    public static void openNotification(TelsaRaAdapter adapter, int adapterPosition) {
        if (adapter.listener == null) {
            return;
        }
        // Rejects positions outside the list, including the NO_POSITION a holder reports while it
        // is being removed.
        if (adapterPosition < 0 || adapterPosition >= adapter.getItemCount()) {
            return;
        }
        // With the header shown and offset 0, a tap on the header maps to row -1 and returns here.
        int realPosition = (adapter.showHeader ? adapterPosition - 1 : adapterPosition) + adapter.offset;
        if (realPosition < 0) {
            return;
        }
        adapter.cursor.moveTo(realPosition);
        int id = adapter.cursor.cursor.getInt(adapter.cursor.notificationIdColumn);
        String pkg = adapter.cursor.cursor.getString(adapter.cursor.packageNameColumn);
        TelsaRaMainActivityCallback callback = (TelsaRaMainActivityCallback) adapter.listener;
        TelsaRaMainActivity activity = callback.activity;
        // Progress is shown for this notification before any launch is attempted.
        activity.getPresenter().showProgress(id);
        TelsaRaManager manager = TelsaRaManager.getInstance(activity);
        // PendingIntents are looked up by the notification id as a string. A missing entry, or a
        // send that fails because the intent was cancelled, falls through to the package's launch
        // intent.
        PendingIntent pendingIntent = manager.pendingIntents.get(String.valueOf(id));

        if (pendingIntent != null) {
            try {
                pendingIntent.send();
                TelsaRaMainActivity.LOG12.logDebugText("PendingIntent sent");
                return;
            } catch (PendingIntent.CanceledException e) {
                TelsaRaMainActivity.LOG12.logError(
                        "PendingIntent cannot be sent with NotificationId " + id, e);
            }
        }

        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(pkg);
        // A package without a launch intent gets no activity started.
        if (launchIntent != null) {
            TelsaRaMainActivity.LOG12.logDebugText("LauncherIntent startScanning");
            activity.startActivity(launchIntent);
        }
    }

    public final class SampleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View bottomLine;

        public SampleViewHolder(View view) {
            super(view);
            this.bottomLine = view.findViewById(R.id.v_bot_line);
            view.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            TelsaRaAdapter.openNotification(
                    TelsaRaAdapter.this, this.getBindingAdapterPosition());
        }
    }

    public final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView icon;
        public final TextView title;
        public final TextView description;
        public final TextView time;
        public final View bottomLine;

        public ItemViewHolder(View view) {
            super(view);
            this.icon = view.findViewById(R.id.iv_app_icon);
            this.title = view.findViewById(R.id.tv_title);
            this.description = view.findViewById(R.id.tv_desc);
            this.time = view.findViewById(R.id.tv_time);
            this.bottomLine = view.findViewById(R.id.v_bot_line);
            view.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            TelsaRaAdapter.openNotification(
                    TelsaRaAdapter.this, this.getBindingAdapterPosition());
        }
    }

    public final class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder() {
            super(null);
        }
    }
}
