/*
 * Wraps one long in three separate callbacks. As a Predicate it keeps screenshots added after the
 * value. As an EventStore database function it reads the stored metrics-upload time and turns it,
 * together with the value, into an UploadTimeWindow. As a Task listener it logs the time elapsed
 * since the value.
 */
package app.calvovia;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import androidx.core.util.Predicate;

import com.alsato.boost.calvovia.model.ScreenshotImage;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.config.RemoteConfigHelper;

import app.event.metrics.UploadTimeWindow;

import app.event.store.EventStore;
import app.event.store.MetricsUploadTimeReader;

import app.core2.ThLogger;
import app.event.Encoding;

// One long value, used as filter threshold, query argument or start time by the three callbacks.
public final class ScreenshotDateFilter
        implements Predicate, EventStore.DatabaseFunction, OnCompleteListener {
    public final long thresholdMillis;

    public ScreenshotDateFilter(long thresholdMillis) {
        this.thresholdMillis = thresholdMillis;
    }

    @Override
    public final Object apply(Object database) {
        SQLiteDatabase db = (SQLiteDatabase) database;
        long threshold = this.thresholdMillis;
        Encoding encoding = EventStore.DEFAULT_ENCODING;
        String sql = "SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1";
        String[] selectionArgs = {};
        // The query has no placeholders, so selectionArgs is empty; the threshold reaches the
        // result only through the MetricsUploadTimeReader passed to withCursor.
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        MetricsUploadTimeReader function = new MetricsUploadTimeReader(threshold);
        UploadTimeWindow v = (UploadTimeWindow) EventStore.withCursor(cursor, function);
        return v;
    }

    @Override
    public final void onComplete(Task task) {
        ThLogger logger = RemoteConfigHelper.logger;
        long l2 = this.thresholdMillis;
        StringBuilder sb = new StringBuilder("Init FRC, used time: ");
        long l5 = SystemClock.elapsedRealtime();
        // This gives a true duration only if the constructor got an elapsedRealtime value: started
        // at 1000 and finished at 1350, it logs "Init FRC, used time: 350 ms".
        long l7 = l5 - l2;
        sb.append(l7);
        sb.append(" ms");
        String str = sb.toString();
        RemoteConfigHelper.logger.logDebugText(str);
    }

    @Override
    public final boolean test(Object object) {
        long lastModified = this.thresholdMillis;
        ScreenshotImage info = (ScreenshotImage) object;
        // The value is scaled by 1000 to compare with the millisecond threshold, and the test is
        // strict: a screenshot added exactly at the threshold is dropped.
        long dateAdded = info.getDateAdded() * 1000L;
        boolean filter = lastModified < dateAdded;
        return filter;
    }
}
