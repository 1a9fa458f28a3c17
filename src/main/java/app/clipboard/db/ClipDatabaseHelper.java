/*
 * Opens the clipboard database file at version 1 and registers the table creator as its only
 * callback.
 */
package app.clipboard.db;

import android.content.Context;

import app.db.DatabaseHelper;

public final class ClipDatabaseHelper extends DatabaseHelper
{
    public ClipDatabaseHelper(Context context)
    {
        super(context, "clipboard_manager.db", 1);
    }

    @Override
    public void defineTables()
    {
        addCallback(new ClipDatabaseCreator());
    }

    @Override
    public void registerMigrations()
    {

    }

    /**
     * Filled lazily by the manager's locked getter; stays null until a manager is first built.
     */
    public static ClipDatabaseHelper instance;
}
