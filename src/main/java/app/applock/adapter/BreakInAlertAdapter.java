/*
 * Lists recorded break-in alerts from a database cursor, showing each alert's photo, relative time
 * and a description built from the locking type. An edit mode shows check boxes, and
 * selectedAlerts maps each chosen alert id to its photo path. The listener is cast to
 * SelectionChangeListener and is told of every selection change. Its activity field, a
 * BreakInAlertListActivity, is used to open the detail screen on a click or a delete confirmation
 * dialog on a long press. swapCursor replaces the data and resets the selection. Each read moves
 * the one shared cursor to a row first, so getAlertAt and onBindViewHolder both depend on that
 * positioning.
 */
package app.applock.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import applock.storage.AlertCursor;
import applock.storage.BreakInAlertColumns;
import app.core.CommonHelpers;
import app.core2.ThLogger;
import image.ImageLoader;
import app.timeformat.DateTimeUtils;

import com.alsato.boost.applock.ui.activity.BreakInAlertDetailActivity;
import com.alsato.boost.applock.ui.activity.BreakInAlertListActivity;
import com.alsato.boost.applock.ui.activity.SelectionChangeListener;
import com.welvelix.common.ui.view.ThCheckBox;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import alsato.antivirus.boost.applock.R;

import java.io.File;
import java.util.HashMap;

public final class BreakInAlertAdapter
        extends RecyclerView.Adapter
        implements ThinkRecyclerView.EmptyChecker {
    /**
     * Shared logger; the list activity logs through its own LOG instead.
     */
    public static final ThLogger LOG = ThLogger.forClass(BreakInAlertAdapter.class);
    /**
     * Decides whether check boxes show on bind and whether a click toggles selection or opens the
     * detail screen.
     */
    public boolean editMode = false;
    public BreakInAlertListener listener;
    /**
     * Keyed by alert id, with the photo path as value, so each selection entry carries both.
     */
    public final HashMap<Long, String> selectedAlerts = new HashMap();
    /**
     * Starts as a wrapper around no cursor, so the first swapCursor call can compare against it
     * and close it without a null check.
     */
    public AlertCursor cursor = new AlertCursor(null);

    /**
     * Moves the shared cursor to the given row and copies its columns into a new item. Returns
     * null only when the wrapper field is null.
     */
    public final BreakInAlertColumns.BreakInAlertItem getAlertAt(int align) {
        if (this.cursor == null) {
            return null;
        } else {
            this.cursor.moveTo(align);
            AlertCursor alertCursor = this.cursor;
            BreakInAlertColumns.BreakInAlertItem item = new BreakInAlertColumns.BreakInAlertItem();
            alertCursor.getId();
            Cursor raw = alertCursor.cursor;
            // Each column is read through an index held by AlertCursor, so the values come from
            // the row chosen by moveTo above.
            item.timestamp = raw.getLong(alertCursor.timestampIndex);
            item.photoPath = raw.getString(alertCursor.photoPathIndex);
            item.lockingType = raw.getInt(alertCursor.lockingTypeIndex);
            item.wrongAttemptCode = raw.getString(alertCursor.wrongAttemptCodeIndex);
            item.packageName = raw.getString(alertCursor.packageNameIndex);
            return item;
        }
    }

    public final void swapCursor(Cursor cursor) {
        // Handing back the same cursor changes nothing, so the selection is kept. A different
        // cursor closes the old wrapper first, and the selection is then cleared because its ids
        // belonged to the old rows.
        if (this.cursor.cursor != cursor) {
            this.cursor.close();
            this.cursor = new AlertCursor(cursor);
            this.selectedAlerts.clear();
            BreakInAlertListener listener = this.listener;
            // The listener receives the now-empty map, so anything counting selected alerts sees
            // zero.
            if (listener != null) {
                ((SelectionChangeListener) listener).onSelectionChanged(this.selectedAlerts);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null wrapper gives zero rows; otherwise the count comes from AlertCursor.
        return this.cursor == null ? 0 : this.cursor.getCount();
    }

    @Override
    public boolean isEmpty() {
        // Part of ThinkRecyclerView's EmptyChecker; true exactly when there are zero rows.
        return this.getItemCount() <= 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BreakInAlertAdapter.BreakInAlertViewHolder vh = (BreakInAlertAdapter.BreakInAlertViewHolder) holder;
        // The cursor is shared with getAlertAt, so it must be moved to this row before any column
        // is read.
        this.cursor.moveTo(position);
        // The id and photo path are kept on the holder so click handlers can use them without
        // touching the cursor again.
        vh.alertId = this.cursor.getId();
        vh.photoPath = this.cursor.cursor.getString(this.cursor.photoPathIndex);
        File photoFile = new File(vh.photoPath);
        ImageLoader.with(vh.itemView.getContext()).load(photoFile).into(vh.photoView);
        Context context = vh.itemView.getContext();
        // The stored timestamp is shown as a relative date and time.
        String time = DateTimeUtils.formatRelativeDateTime(context, this.cursor.cursor.getLong(this.cursor.timestampIndex));
        vh.timeView.setText(time);
        int lockType = this.cursor.cursor.getInt(this.cursor.lockingTypeIndex);
        // Type 1 shows fixed pattern text. Type 2 fills the wrong PIN into the tip string. Any
        // other value is logged, and the description is not set during this bind.
        switch (lockType) {
            case 1:
                vh.errorDescView.setText(R.string.break_in_alert_attempt_code_pattern);
                break;
            case 2:
                String pinCode = this.cursor.cursor.getString(this.cursor.wrongAttemptCodeIndex);
                String tip = context.getString(R.string.break_in_alert_attempt_code_pin, new Object[]{pinCode});
                vh.errorDescView.setText(tip);
                break;
            default:
                StringBuilder sb = new StringBuilder();
                sb.append("Unknown locking type: ");
                sb.append(lockType);
                String message = sb.toString();
                LOG.logError(message, (Throwable) null);
        }

        if (this.editMode) {
            vh.checkBox.setVisibility(View.VISIBLE);
            // The check state is rebuilt from selectedAlerts on every bind, so it follows the
            // alert id and not the recycled view.
            vh.checkBox.setChecked(this.selectedAlerts.containsKey(vh.alertId));
        } else {
            vh.checkBox.setVisibility(View.GONE);
        }

    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup group, int viewType) {
        // One layout serves every row; viewType is not used.
        int layoutId = R.layout.list_item_edit_break_in_alert;
        View view = CommonHelpers.inflateView(group, layoutId, group, false);
        return new BreakInAlertAdapter.BreakInAlertViewHolder(view);
    }

    public final class BreakInAlertViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        /**
         * Filled on bind; becomes the map value when this row is selected.
         */
        public String photoPath;
        public final ImageView photoView;
        public final TextView timeView;
        public final TextView errorDescView;
        public final ThCheckBox checkBox;
        /**
         * 0 until the holder is first bound.
         */
        public long alertId;

        public BreakInAlertViewHolder(View itemView) {
            super(itemView);
            this.photoView = itemView.findViewById(R.id.iv_break_in_alert);
            this.timeView = itemView.findViewById(R.id.tv_time);
            this.errorDescView = itemView.findViewById(R.id.tv_error_desc);
            this.checkBox = itemView.findViewById(R.id.cb_select);
            this.alertId = 0L;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = this.getBindingAdapterPosition();
            BreakInAlertListener listener = BreakInAlertAdapter.this.listener;
            if (listener != null) {
                if (BreakInAlertAdapter.this.editMode) {
                    // Flips the box's current state; for example, checked true becomes false and
                    // the id is removed from the map.
                    boolean newChecked = this.checkBox.checked ^ true;
                    this.checkBox.setChecked(newChecked);
                    if (newChecked) {
                        BreakInAlertAdapter.this.selectedAlerts.put(this.alertId, this.photoPath);
                    } else {
                        BreakInAlertAdapter.this.selectedAlerts.remove(this.alertId);
                    }

                    // The rebind reads the check state back from selectedAlerts, so the map must
                    // be updated before this call.
                    BreakInAlertAdapter.this.notifyItemChanged(position);
                    BreakInAlertAdapter adapter = BreakInAlertAdapter.this;
                    ((SelectionChangeListener) adapter.listener).onSelectionChanged(adapter.selectedAlerts);
                } else {
                    // Outside edit mode, the listener must be a SelectionChangeListener whose
                    // activity holds the adapter used below.
                    BreakInAlertListActivity activity = ((SelectionChangeListener) listener).activity;
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The row is read through the activity's adapter field, which is expected to
                    // be this adapter.
                    BreakInAlertColumns.BreakInAlertItem item = activity.adapter.getAlertAt(position);
                    if (item != null) {
                        Intent it = new Intent(activity, BreakInAlertDetailActivity.class);
                        // The detail screen receives the alert's time, photo path and package name
                        // under these keys.
                        it.putExtra("time", item.timestamp);
                        it.putExtra("photo_path", item.photoPath);
                        it.putExtra("package_name", item.packageName);
                        activity.startActivity(it);
                    } else {
                        BreakInAlertListActivity.LOG.logError("BreakInEvent get from adapter is null.", (Throwable) null);
                    }
                }
            }

        }

        @Override
        public boolean onLongClick(View view) {
            int position = this.getBindingAdapterPosition();
            // The press is still consumed when the row has no position.
            if (position == RecyclerView.NO_POSITION) {
                return true;
            }
            BreakInAlertListener listener = BreakInAlertAdapter.this.listener;
            // Ignored in edit mode and without a listener, but still reported as consumed below.
            if (listener != null && !BreakInAlertAdapter.this.editMode) {
                long alertId = this.alertId;
                BreakInAlertListActivity activity = ((SelectionChangeListener) listener).activity;
                BreakInAlertColumns.BreakInAlertItem item = activity.adapter.getAlertAt(position);
                if (item != null) {
                    String photoPath = item.photoPath;
                    BreakInAlertListActivity.ConfirmDeleteDialogFragment fragment = new BreakInAlertListActivity.ConfirmDeleteDialogFragment();
                    Bundle args = new Bundle();
                    // The dialog gets the id from the holder, the position, and the photo path
                    // read back from the cursor.
                    args.putLong("alert_id", alertId);
                    args.putInt("position", position);
                    args.putString("photo_path", photoPath);
                    fragment.setArguments(args);
                    activity.showDialogFragment(fragment, "DeleteOneAlertConfirmDialogFragment");
                } else {
                    BreakInAlertListActivity.LOG.logError("BreakInEvent get from adapter is null.", (Throwable) null);
                }
            }

            // Returning true marks the long press as handled, so a normal click does not also
            // fire.
            return true;
        }
    }

    public interface BreakInAlertListener {
        /**
         * The one callback, carrying the current selection map.
         */
        void onSelectionChanged(HashMap selection);
    }
}
