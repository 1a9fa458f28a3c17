/*
 * Gives access to the stored clipboard entries through one shared database helper per process, and
 * deletes single rows by id. The helper is created on first use and reused by every later manager.
 */
package app.clipboard.db;

import android.content.Context;

import app.database.FlatPositionMapper;
import app.db.DatabaseHelper;

public final class ClipContentManager extends FlatPositionMapper
{
    /**
     * Field initializers run after the superclass constructor, so the helper passed there is
     * already set when this cast runs.
     */
    public final DatabaseHelper database = (DatabaseHelper) primary;

    public ClipContentManager(Context context)
    {
        super(context, getInstance(context));
    }

    private static ClipDatabaseHelper getInstance(Context context)
    {
        // Double-checked locking: the second check inside the lock stops two threads that both saw
        // null from each creating a helper.
        if(ClipDatabaseHelper.instance == null)
            synchronized(ClipDatabaseHelper.class)
            {
                if(ClipDatabaseHelper.instance == null)
                    ClipDatabaseHelper.instance = new ClipDatabaseHelper(context);
            }
        return ClipDatabaseHelper.instance;
    }

    public boolean deleteById(long id)
    {
        // Returns true when at least one row matched the id, and false for an unknown id.
        return this.database.getWritableDatabase().delete("clip_content", "_id=?", new String[]{String.valueOf(id)}) > 0;
    }
}
