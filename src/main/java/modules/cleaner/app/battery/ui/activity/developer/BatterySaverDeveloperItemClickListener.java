package modules.cleaner.app.battery.ui.activity.developer;

import android.content.Intent;

import com.alsato.boost.batterysaver.ui.activity.developer.BatteryRecordListActivity;
import com.alsato.boost.batterysaver.ui.activity.developer.BatterySaverDeveloperActivity;

import listitem.JunkItem;

/**
 * Rows of the battery saver developer page: the drain speed row (id 1) opens the drain records,
 * the charge speed row (id 2) the charge records.
 */
public final class BatterySaverDeveloperItemClickListener implements JunkItem.ItemClickListener {
    public final BatterySaverDeveloperActivity activity;

    public BatterySaverDeveloperItemClickListener(BatterySaverDeveloperActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(int position, int id) {
        // BatteryRecordListActivity reads type 1 as drain and any other type as charge.
        if (id != 1 && id != 2) {
            // Any other row opens nothing.
            return;
        }
        Intent intent = new Intent(activity, BatteryRecordListActivity.class);
        // The row id is passed on as the record type, so ids 1 and 2 must keep matching what
        // BatteryRecordListActivity reads.
        intent.putExtra("BatteryRecordType", id);
        activity.startActivity(intent);
    }
}
