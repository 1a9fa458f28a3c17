/*
 * Shows blocked-call records in a RecyclerView and keeps the records picked for deletion in
 * selectedItems. A row tap goes from RecordViewHolder.onClick to selectionChangeListener with this
 * adapter and the position, and isItemSelectable flips that record's membership in selectedItems.
 * A data observer registered in the constructor trims selectedItems after every full data-set
 * change, so the selection holds only records still in the list. The payload bind redraws just the
 * check box, and isEmpty serves ThinkRecyclerView's empty check.
 */
package com.alsato.boost.callassistant.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsato.boost.callassistant.model.CallBlockRecord;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import app.timeformat.DateTimeUtils;
import app.ui.adapter.SelectableAdapter;

import alsato.antivirus.boost.applock.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Blocked calls, newest first; the records chosen for deletion are kept in selectedItems. A tap on
 * a row is reported to selectionChangeListener, which decides whether to toggle it.
 */
public class CallBlockHistoryAdapter extends SelectableAdapter<CallBlockHistoryAdapter.RecordViewHolder>
        implements ThinkRecyclerView.EmptyChecker {
    public final Context context;
    /**
     * May be null, which getItemCount treats as an empty list; after replacing it, a
     * notifyDataSetChanged lets the observer trim the selection.
     */
    public List<CallBlockRecord> records;
    /**
     * True while the history loads; the empty view stays hidden then.
     */
    public boolean isLoading;
    /**
     * Membership goes by CallBlockRecord's equals and hashCode, so a reloaded but equal record
     * keeps its check.
     */
    public final Set<CallBlockRecord> selectedItems = new HashSet<>();
    /**
     * May be null; taps are then ignored.
     */
    public SelectionChangeListener selectionChangeListener;

    public CallBlockHistoryAdapter(Context context) {
        this.context = context;
        // When the records are replaced, records no longer shown drop out of the selection.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // onChanged runs only for full data-set notifications, so item-range notifications
                // leave the selection as it is.
                if (records == null) {
                    selectedItems.clear();
                } else {
                    // Example: selected {A, B} and new records [B, C] leave the selection as {B}.
                    selectedItems.retainAll(records);
                }
            }
        });
    }

    /**
     * Turns selection on; rows cannot be picked before this.
     */
    public void initialize() {
        selectionEnabled = true;
    }

    @Override
    public boolean isEmpty() {
        // Example: isLoading false and records null give a count of 0, so the list reports empty.
        return !isLoading && getItemCount() == 0;
    }

    /**
     * Flips the selection of the record at the position; false for a position out of range.
     */
    @Override
    public boolean isItemSelectable(int position) {
        // When records is null the count is 0, so every position returns false here and
        // records.get is never reached.
        if (position < 0 || position >= getItemCount()) {
            return false;
        }
        CallBlockRecord record = records.get(position);
        // remove returns false when the record was not selected, and then it is added; for
        // example, {A} with B tapped becomes {A, B}, and tapping A again leaves {B}.
        if (!selectedItems.remove(record)) {
            selectedItems.add(record);
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed only for layout parameters; RecyclerView attaches the row itself,
        // hence false.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_call_block_history, parent, false);
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
        CallBlockRecord record = records.get(position);
        // TextUtils.isEmpty is true for both null and empty names, so the number is shown in their
        // place.
        holder.nameView.setText(TextUtils.isEmpty(record.name) ? record.phoneNumber : record.name);
        holder.numberView.setText(record.phoneNumber);
        holder.timeView.setText(DateTimeUtils.formatDateTime(context, record.blockTime));
        // Set from the selection on every bind so a recycled row does not keep an earlier row's
        // check.
        holder.checkBox.setChecked(selectedItems.contains(record));
    }

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A selection change only redraws the check box.
        if (payloads.contains(PAYLOAD_SELECTION)) {
            // RecyclerView may merge several payloads into the list, so membership is tested; an
            // empty list or other payloads fall through to the full bind.
            holder.checkBox.setChecked(selectedItems.contains(records.get(position)));
        } else {
            onBindViewHolder(holder, position);
        }
    }

    public final class RecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView nameView;
        public final TextView numberView;
        public final TextView timeView;
        public final CheckBox checkBox;

        public RecordViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            numberView = itemView.findViewById(R.id.tv_number);
            timeView = itemView.findViewById(R.id.tv_time);
            checkBox = itemView.findViewById(R.id.cb_select);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is NO_POSITION (-1) while the row is being removed or the data awaits
            // layout; the range check drops such taps.
            int position = getBindingAdapterPosition();
            if (position >= 0 && position < getItemCount() && selectionChangeListener != null) {
                selectionChangeListener.onSelectionChanged(CallBlockHistoryAdapter.this, position);
            }
        }
    }

    public interface SelectionChangeListener {
        void onSelectionChanged(CallBlockHistoryAdapter adapter, int position);
    }
}
