/*
 * Summarises stored notifications for display from a notification listener service: the total
 * count, a few recent entries, and one small app icon per entry. The count comes from one query
 * and the entries from a grouped query. Icons are then loaded one at a time through the image
 * loader, blocking on each.
 */
package app.telsara;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.service.notification.NotificationListenerService;
import android.text.TextUtils;

import app.core2.ThLogger;
import app.db.DatabaseHelper;
import image.ImageLoader;
import app.notification2.NotificationInfoCursor;
import app.notification2.NotificationManager2;
import app.telsara.model.TelsaRaConfig;
import notificationmodel.NotificationInfo;
import notificationmodel.NotificationSummary;
import util.CollectionUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public final class NotificationSummaryLoader {
    public static final ThLogger LOG;

    public static NotificationSummary getNotificationsSummary(NotificationListenerService service) {
        ThLogger log = LOG;

        log.logDebugText("==> getNotificationsSummary");
        NotificationManager2 helper = new NotificationManager2(service);

        // This cursor supplies only the total count and is closed right after.
        Cursor cursor = helper.queryNotifications();
        SQLiteDatabase db = ((DatabaseHelper) helper.primary).getReadableDatabase();
        String order = "time DESC";
        // Grouped by pkg and limited to "4", so it returns at most four rows, one per package,
        // newest first.
        Cursor notifCursor = db.query("notification_manage", null, null, null, "pkg", null, order, "4");
        cursor.getColumnIndex("pkg");
        cursor.getColumnIndex("title");
        cursor.getColumnIndex("des");
        cursor.getColumnIndex("notification_id");
        cursor.getColumnIndex("have_bmp");
        cursor.getColumnIndex("bmp_h");
        cursor.getColumnIndex("bmp_w");
        cursor.getColumnIndex("time");
        NotificationInfoCursor notifInfoCursor = new NotificationInfoCursor(notifCursor);
        int total = cursor.getCount();
        cursor.close();

        ArrayList info = new ArrayList();
        try {
            if (notifInfoCursor.moveToFirst()) {
                do {
                    NotificationInfo nInfo = notifInfoCursor.getNotificationInfo();
                    info.add(nInfo);
                } while (notifInfoCursor.moveToNext());
            }
        } finally {
            // Closed in finally so a failing row read does not leave it open.
            notifInfoCursor.close();
        }

        log.logDebugText("==> getIcons");
        ArrayList icons = new ArrayList();

        if (!CollectionUtils.isEmpty(info)) {
            for (Object obj : info) {
                NotificationInfo notif = (NotificationInfo) obj;
                String pkg = notif.packageName;
                Bitmap icon = null;

                // Entries without a package get no icon.
                if (!TextUtils.isEmpty(pkg)) {
                    try {
                        // Loads the icon synchronously at 50x50; get blocks, so this must not
                        // run on the main thread.
                        TelsaRaConfig cfg = new TelsaRaConfig(pkg);
                        // A TelsaRaConfig built from the package name serves as the load model.
                        Bitmap bmp = ImageLoader.with(service).asBitmap().load(cfg).submit(50, 50).get();

                        icon = bmp;
                    } catch (InterruptedException | ExecutionException e) {
                        // A failed load is only logged. That entry gets no icon, so icons can be
                        // shorter than info and need not line up with it by index.
                        log.logError(null, e);
                    }
                }

                if (icon != null) {
                    icons.add(icon);
                }
            }
        }

        // The total counts every stored notification, not just the rows in info.
        return new NotificationSummary(total, info, icons);
    }

    static {
        LOG = ThLogger.forClass(NotificationSummaryLoader.class);
    }
}
