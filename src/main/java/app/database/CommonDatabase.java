/*
 * Defines the version-1 "common.db" SQLite database, whose tables come from CommonDatabaseSchema
 * and which registers no migrations.
 */
package app.database;

import android.content.Context;

import app.db.DatabaseHelper;

public final class CommonDatabase extends DatabaseHelper {

    /**
     * Shared instance, created lazily by PackageNameDatabase.
     */
    public static CommonDatabase instance;

    public CommonDatabase(Context context) {
        super(context, "common.db", 1);
    }

    @Override
    public final void defineTables() {
        addCallback(new CommonDatabaseSchema());
    }

    @Override
    public final void registerMigrations() {

    }
}
