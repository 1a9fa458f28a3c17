/*
 * RecyclerView adapter showing ClipContent entries as a vertical timeline. getItemViewType gives
 * each position a code, onCreateViewHolder hands that code to the holder to pick which connector
 * lines to draw, and onBindViewHolder fills in the text, relative time and marker. Taps on a row
 * or its menu button go to the holder, which casts the listener to
 * ClipboardManagerActivity.ClipActionCallback and uses its activity to open the content screen or
 * a copy/delete popup. clips and listener are public fields set from outside.
 */
package clipboard.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.core.CommonHelpers;
import app.popup.ActionPopup;
import app.timeformat.DateTimeUtils;
import com.alsato.boost.clipboardmanager.model.ClipContent;
import com.alsato.boost.clipboardmanager.ui.activity.ClipContentActionListener;
import com.alsato.boost.clipboardmanager.ui.activity.ClipboardManagerActivity;
import com.alsato.boost.clipboardmanager.ui.activity.ClipboardManagerContentActivity;
import com.welvelix.common.ui.view.TimelineView;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.List;

public final class ClipContentAdapter extends RecyclerView.Adapter {
    /**
     * Used to load marker drawables and to format timestamps.
     */
    public final Activity activity;
    /**
     * Null until assigned; getItemCount then reports zero rows.
     */
    public List<ClipContent> clips;
    /**
     * The holder casts this to ClipboardManagerActivity.ClipActionCallback, so any other
     * implementation would fail on a click.
     */
    public ClipActionListener listener;

    // Constructor
    public ClipContentAdapter(Activity activity) {
        this.activity = activity;
    }

    // Get item count
    @Override
    public final int getItemCount() {
        if (this.clips == null) {
            return 0;
        }
        return this.clips.size();
    }

    // Get item view type for timeline positioning
    @Override
    public final int getItemViewType(int position) {
        int itemCount = getItemCount();
        // The single-item check comes first, so a lone row gets 3 instead of 1; with 4 items,
        // position 0 gives 1, position 3 gives 2, and positions 1 and 2 give 0.
        return itemCount == 1 ? 3 : (position == 0 ? 1 : (position == itemCount - 1 ? 2 : 0));
    }

    // Bind view holder
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns ClipContentViewHolder.
        ClipContentViewHolder viewHolder = (ClipContentViewHolder) holder;
        ClipContent clip = this.clips.get(position);
        viewHolder.bind(clip);
        // Only the first row gets the top marker; every other row gets the normal marker.
        viewHolder.timeline.setMarker(ContextCompat.getDrawable(this.activity, position == 0 ? R.drawable.ic_shape_timeline_marker_top : R.drawable.ic_shape_timeline_marker_normal));
    }

    // Create view holder
    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = CommonHelpers.inflateView(parent, R.layout.list_item_clip_content, parent, false);
        // Lines are set once per view type in the holder, and RecyclerView reuses a holder only
        // for items of the same type, so binding does not redo them.
        return new ClipContentViewHolder(viewType, itemView, this);
    }

    // Interface
    public interface ClipActionListener {
        /**
         * The holder reaches the activity through a cast rather than through these methods.
         */
        boolean onClick(ClipContent clip);

        boolean onLongClick(View view, ClipContent clip);

        void onCopy(ClipContent clip);

        void deleteContent(ClipContent clip);
    }

    // ViewHolder class
    public final class ClipContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ClipContentAdapter adapter;
        public final TimelineView timeline;
        public final TextView contentText;
        public final TextView timeText;
        public final View menuButton;

        public ClipContentViewHolder(int viewType, View itemView, ClipContentAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            this.timeline = itemView.findViewById(R.id.timeline);
            // Type 1 (first row) draws only the end line, type 2 (last row) only the start line,
            // type 3 (single row) neither, and middle rows both.
            if (viewType == 1) {
                timeline.drawStartLine = false;
                timeline.refreshLines();
                timeline.drawEndLine = true;
                timeline.refreshLines();
            } else if (viewType == 2) {
                timeline.drawStartLine = true;
                timeline.refreshLines();
                timeline.drawEndLine = false;
                timeline.refreshLines();
            } else if (viewType == 3) {
                timeline.drawStartLine = false;
                timeline.refreshLines();
                timeline.drawEndLine = false;
                timeline.refreshLines();
            } else {
                timeline.drawStartLine = true;
                timeline.refreshLines();
                timeline.drawEndLine = true;
                timeline.refreshLines();
            }
            timeline.refreshLines();
            this.contentText = itemView.findViewById(R.id.tv_clip_content);
            this.timeText = itemView.findViewById(R.id.tv_timestamp);
            this.menuButton = itemView.findViewById(R.id.iv_menu);
            // The row and the menu button share one handler, which tells them apart by the clicked
            // view.
            itemView.setOnClickListener(this);
            menuButton.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            if (v == this.menuButton) {
                // getBindingAdapterPosition returns -1 while the holder is unbound or being
                // removed, so such clicks are ignored.
                int position = getBindingAdapterPosition();
                if (position >= 0) {
                    // A position past the current list or a missing listener also drops the click.
                    if (position >= this.adapter.clips.size() || this.adapter.listener == null) {
                        return;
                    }
                    ClipContent clip = this.adapter.clips.get(position);
                    ClipboardManagerActivity.ClipActionCallback callback = (ClipboardManagerActivity.ClipActionCallback) this.adapter.listener;

                    // Menu ids are 1 for copy and 2 for delete; ClipContentActionListener receives
                    // the callback and the clip to act on the chosen item.
                    ArrayList<ActionPopup.ActionItem> items = new ArrayList<>(2);
                    items.add(new ActionPopup.ActionItem(1, callback.activity.getString(R.string.copy)));
                    items.add(new ActionPopup.ActionItem(2, callback.activity.getString(R.string.delete)));

                    ActionPopup popup = new ActionPopup(callback.activity, v);
                    popup.useMenu = true;
                    popup.items = items;
                    popup.listener = new ClipContentActionListener(callback, clip);
                    popup.show();
                    return;
                }
                return;
            }
            // A tap anywhere else on the row opens the content screen for this clip after the same
            // position and listener checks.
            int position = getBindingAdapterPosition();
            if (position >= 0) {
                if (position >= this.adapter.clips.size() || this.adapter.listener == null) {
                    return;
                }
                ClipContent clip = this.adapter.clips.get(position);
                ClipboardManagerActivity.ClipActionCallback callback = (ClipboardManagerActivity.ClipActionCallback) this.adapter.listener;
                Intent intent = new Intent(callback.activity, ClipboardManagerContentActivity.class);
                // The clip travels as an intent extra under the key "clip_board_content".
                intent.putExtra("clip_board_content", clip);
                callback.activity.startActivity(intent);
            }
        }

        // Bind clipboard content
        public final void bind(ClipContent clip) {
            // The time is formatted relative to now using the adapter's activity as context.
            this.contentText.setText(clip.text);
            String formattedTime = DateTimeUtils.formatRelativeDateTime(this.adapter.activity, clip.timestamp);
            this.timeText.setText(formattedTime);
        }
    }
}
