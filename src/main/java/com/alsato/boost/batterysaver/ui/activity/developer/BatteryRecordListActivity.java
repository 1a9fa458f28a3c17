/*
 * Developer screen that lists recorded battery samples held by BatteryChargeMonitor. The intent
 * picks the drain list or the charge list; onStart gives the monitor's current list to the adapter
 * each time the screen becomes visible. Each row shows its index, the ratio as a percentage, and a
 * clock time worked out from the record's timestamp.
 */
package com.alsato.boost.batterysaver.ui.activity.developer;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsato.boost.antivirus.ui.view.PreserverAnimationLinearLayoutManager;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import app.battery.BatteryChargeMonitor;
import app.values.MutableValues;
import permissionflow.TitleBackListener;
import app.base.ui.BaseActivity;

import alsato.antivirus.boost.applock.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class BatteryRecordListActivity extends BaseActivity {

    public int recordType;
    public RecordAdapter recordAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_battery_records);

        // Type 1, which is also the default when the extra is missing, selects drain records; any
        // other value selects charge records.
        recordType = getIntent().getIntExtra("BatteryRecordType", 1);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitle(recordType == 1 ? "Battery Records (Drain)" : "Battery Records (Charge)");
        configure.setLeftButton(new TitleBackListener(this));
        configure.refresh();

        final ThinkRecyclerView recordsListView = (ThinkRecyclerView) findViewById(R.id.rv_main);
        recordAdapter = new RecordAdapter();

        recordsListView.setLayoutManager(new LinearLayoutManager(this));
        recordsListView.setAdapter(recordAdapter);
        recordsListView.setHasFixedSize(true);
        // This call comes after the plain LinearLayoutManager, so this layout manager is the one
        // the list ends up using.
        recordsListView.setLayoutManager(new PreserverAnimationLinearLayoutManager(this));
    }

    @Override
    public void onStart() {
        super.onStart();

        List<MutableValues> records;

        // The adapter receives the monitor's list itself and does not keep its own copy.
        if (recordType == 1) {
            records = BatteryChargeMonitor.getInstance(this).drainRecords;
        } else {
            records = BatteryChargeMonitor.getInstance(this).chargeRecords;
        }

        recordAdapter.records = records;
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Binds MutableValues records to rows of list_item_battery_record; records stays null until
     * onStart runs.
     */
    public static class RecordAdapter extends RecyclerView.Adapter {

        @Nullable
        public List<MutableValues> records;

        public RecordAdapter() {
            // Stable ids come from getItemId, which returns each record's hashCode.
            setHasStableIds(true);
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty.
            return records == null ? 0 : records.size();
        }

        @Override
        public long getItemId(int position) {
            return records.get(position).hashCode();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RecordViewHolder viewHolder = (RecordViewHolder) holder;
            MutableValues record = records.get(position);

            // Uses US formatting so the decimal point does not change with the device locale;
            // position 3 with ratio 12.5 shows "3: 12.50%".
            viewHolder.percentText.setText(String.format(Locale.US, "%d: %.2f%%", position, record.ratio));

            Calendar cal = Calendar.getInstance(Locale.US);
            // Treats the timestamp as a value on the elapsed-realtime clock and moves it onto the
            // wall clock: if elapsed time is now 100000 and the timestamp is 40000, the row shows
            // the time 60 s ago.
            cal.setTimeInMillis(System.currentTimeMillis() + record.timestamp - SystemClock.elapsedRealtime());
            String date = DateFormat.format("HH:mm:ss", cal).toString();
            viewHolder.timeText.setText(date);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_battery_record, parent, false);
            return new RecordViewHolder(itemView);
        }

        /**
         * Holds the percent and time views so they are looked up once per inflated row.
         */
        public static class RecordViewHolder extends RecyclerView.ViewHolder {

            public TextView percentText, timeText;

            public RecordViewHolder(View itemView) {
                super(itemView);

                percentText = (TextView) itemView.findViewById(R.id.tv_percent);
                timeText = (TextView) itemView.findViewById(R.id.tv_time);
            }
        }
    }
}
