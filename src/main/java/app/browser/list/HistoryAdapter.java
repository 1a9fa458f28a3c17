/*
 * Lists browser history rows from a BrowserHistoryCursor. When clipboardUrl is non-empty, one
 * extra row offering the clipboard URL sits at position 0. That extra row shifts every history row
 * down by one, and getItemId, onBindViewHolder and handleItemClick each undo the shift before
 * moving the cursor. Both holder types send taps to handleItemClick, which passes the chosen URL
 * to WebBrowserEditUrlActivity.returnUrl through the listener's delegate. The cursor and loading
 * fields are set from outside and need a separate notify, while setClipboardUrl notifies by
 * itself.
 */
package app.browser.list;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.core.state.a_2;
import androidx.recyclerview.widget.RecyclerView;

import com.alsato.boost.securebrowser.ui.activity.WebBrowserEditUrlActivity;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import alsato.antivirus.boost.applock.R;

import app.browser.BrowserHistoryCursor;
import app.core.CommonHelpers;
import image.ImageLoader;
import browsermodel.BrowserHistoryItem;

public final class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ThinkRecyclerView.EmptyChecker {

    /**
     * The clipboard type applies only at position 0 while a clipboard URL is present. Every other
     * position is a history row.
     */
    static final int VIEW_TYPE_CLIPBOARD = 1;
    static final int VIEW_TYPE_HISTORY = 2;

    public BrowserHistoryCursor cursor;
    public String clipboardUrl;
    public final Activity activity;
    public final HistoryListener listener;
    /**
     * While this is true, isEmpty answers false even with zero rows, so the list is not reported
     * empty before the cursor is loaded.
     */
    public boolean loading;

    /**
     * The listener is stored as a HistoryListener, and handleItemClick casts it back to read its
     * delegate.
     */
    public HistoryAdapter(Activity activity, a_2 listener) {
        this.activity = activity;
        this.listener = listener;
        setHasStableIds(true);
    }

    public boolean hasClipboardRow() {
        return !TextUtils.isEmpty(clipboardUrl);
    }

    public void setClipboardUrl(String clipboardUrl) {
        // The method skips all work when both the old and new values are null or "". Clearing an
        // already absent clipboard URL therefore causes no rebind.
        if (!TextUtils.isEmpty(this.clipboardUrl) || !TextUtils.isEmpty(clipboardUrl)) {
            // A null old value always counts as a change; otherwise equals decides. For example,
            // "a" to "a" does nothing, while "a" to null stores null and notifies.
            if (this.clipboardUrl == null || !this.clipboardUrl.equals(clipboardUrl)) {
                this.clipboardUrl = clipboardUrl;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemCount() {
        // For example, a clipboard URL plus five cursor rows gives six.
        return (hasClipboardRow() ? 1 : 0) + (cursor == null ? 0 : cursor.getCount());
    }

    @Override
    public long getItemId(int position) {
        if (hasClipboardRow()) {
            if (position == 0) {
                // The clipboard row always takes the fixed id 0.
                return 0;
            } else {
                position--;
            }
        }

        if (cursor == null) {
            return RecyclerView.NO_ID;
        }

        // The cursor is shared with bind and click, which also move it, so its position is only
        // valid right after a moveTo.
        cursor.moveTo(position);
        return cursor.getId();
    }

    @Override
    public int getItemViewType(int position) {
        if (hasClipboardRow() && position == 0) {
            return VIEW_TYPE_CLIPBOARD;
        }
        return VIEW_TYPE_HISTORY;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Both view types inflate the same history row layout, and the holder class decides how
        // the row behaves.
        View view = CommonHelpers.inflateView(viewGroup, R.layout.list_item_browser_history, viewGroup, false);
        if (viewType == VIEW_TYPE_CLIPBOARD) {
            return new ClipboardViewHolder(view);
        } else {
            return new HistoryViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (hasClipboardRow() && position == 0) {
            ClipboardViewHolder clipboardViewHolder = (ClipboardViewHolder) holder;
            clipboardViewHolder.urlView.setText(clipboardUrl);
            clipboardViewHolder.titleView.setText(R.string.title_url_from_clipboard);
            clipboardViewHolder.icon.setImageResource(R.drawable.ic_clipboard);
        } else {
            if (hasClipboardRow()) {
                // This shifts back to a cursor index. With a clipboard row, adapter position 1
                // reads cursor row 0.
                position--;
            }
            cursor.moveTo(position);
            HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;
            // Each holder creates its buffer once and refills it on every rebind instead of
            // allocating new strings per row.
            if (historyViewHolder.buffer == null) {
                historyViewHolder.buffer = new BrowserHistoryItem();
            }
            BrowserHistoryItem buffer = historyViewHolder.buffer;
            // Copy the current row into the reusable buffers of this holder
            Cursor dataCursor = cursor.cursor;
            dataCursor.getInt(cursor.idColumn);
            dataCursor.copyStringToBuffer(cursor.urlColumn, buffer.urlBuffer);
            // The host column is copied into favIconBuffer, which is part of the buffer handed to
            // ImageLoader below.
            dataCursor.copyStringToBuffer(cursor.hostColumn, buffer.favIconBuffer);
            dataCursor.copyStringToBuffer(cursor.titleColumn, buffer.titleBuffer);

            // Only sizeCopied characters are shown, because the char array can be longer and can
            // still hold characters from an earlier, longer row.
            historyViewHolder.urlView.setText(buffer.urlBuffer.data, 0, buffer.urlBuffer.sizeCopied);
            historyViewHolder.titleView.setText(buffer.titleBuffer.data, 0, buffer.titleBuffer.sizeCopied);
            ImageLoader.with(activity)
                    .load(buffer)
                    .placeholder(R.drawable.ic_web_browser_fav_icon_default)
                    .into(historyViewHolder.icon);
        }

    }

    @Override
    public boolean isEmpty() {
        return !loading && getItemCount() <= 0;
    }

    /**
     * Static so both holder types can share it. The position is an adapter position and may be
     * NO_POSITION (-1).
     */
    public static void handleItemClick(HistoryAdapter adapter, int position) {
        if (adapter.listener != null) {
            // The clipboard row returns the clipboard URL itself instead of reading the cursor.
            if (adapter.hasClipboardRow() && position == 0) {
                WebBrowserEditUrlActivity editUrlActivity = (WebBrowserEditUrlActivity) ((a_2) adapter.listener).delegate;
                editUrlActivity.returnUrl(adapter.clipboardUrl);
            } else {
                if (adapter.hasClipboardRow()) {
                    position--;
                }

                // These checks drop positions outside the cursor. For example, NO_POSITION with a
                // clipboard row becomes -2 and is ignored, and without one it stays -1 and is
                // ignored.
                if (position >= 0) {
                    int count = adapter.cursor != null ? adapter.cursor.getCount() : 0;
                    if (position < count) {
                        adapter.cursor.moveTo(position);
                        // The URL is read straight from the cursor here, since no holder buffer is
                        // involved on this path.
                        String url = adapter.cursor.cursor.getString(adapter.cursor.urlColumn);
                        WebBrowserEditUrlActivity editUrlActivity = (WebBrowserEditUrlActivity) ((a_2) adapter.listener).delegate;
                        editUrlActivity.returnUrl(url);
                    }
                }
            }
        }
    }

    public final class ClipboardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView icon;
        public final TextView titleView;
        public final TextView urlView;

        public ClipboardViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_fav_icon);
            titleView = itemView.findViewById(R.id.tv_title);
            urlView = itemView.findViewById(R.id.tv_url);
            // The delete button is hidden in both holder types, so rows here only offer a tap.
            itemView.findViewById(R.id.btn_delete).setVisibility(View.GONE);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            handleItemClick(HistoryAdapter.this, getBindingAdapterPosition());
        }
    }

    public final class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public BrowserHistoryItem buffer;
        public final ImageView icon;
        public final TextView titleView;
        public final TextView urlView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_fav_icon);
            titleView = itemView.findViewById(R.id.tv_title);
            urlView = itemView.findViewById(R.id.tv_url);
            itemView.findViewById(R.id.btn_delete).setVisibility(View.GONE);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            handleItemClick(HistoryAdapter.this, getBindingAdapterPosition());
        }
    }

    public interface HistoryListener {
    }
}
