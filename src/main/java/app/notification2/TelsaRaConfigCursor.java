/*
 * Wraps a cursor over notification_clean_config rows and resolves the package name and intercept
 * type column indexes once, at construction.
 */
package app.notification2;

import android.database.Cursor;

import app.telsara.model.TelsaRaConfig;
import app.db.AbstractCursor;

public final class TelsaRaConfigCursor extends AbstractCursor<TelsaRaConfig> {

    public final int packageNameColumn;
    public final int interceptTypeColumn;

    public TelsaRaConfigCursor(Cursor cursor) {
        super(cursor);
        // Names must match the notification_clean_config schema in TelsaRaConfigTable.
        packageNameColumn = cursor.getColumnIndex("package_name");
        interceptTypeColumn = cursor.getColumnIndex("intercept_type");
    }

}
