/*
 * Wraps an Android Cursor so callers can read the "_id" column and count, move through and close
 * rows, with every call except getId() tolerating a null cursor.
 */
package app.db;

import android.database.Cursor;

import java.io.Closeable;

public abstract class AbstractCursor<T> implements Closeable
{

    /**
     * May be null: close() and moveTo() then do nothing, getCount() returns 0 and both move
     * methods return false.
     */
    public final Cursor cursor;

    public AbstractCursor(Cursor cursor)
    {
        this.cursor = cursor;
    }

    /**
     * @return id column of the current cursor row
     * @throws IllegalArgumentException if no id column exists.
     */
    public final long getId()
    {
        final int columnIndex = cursor.getColumnIndex("_id");
        // getColumnIndex returns -1 when the column is missing, which becomes an
        // IllegalArgumentException here.
        if (columnIndex < 0) throw new IllegalArgumentException("No Column:_id");

        return cursor.getLong(columnIndex);
    }

    @Override
    public final void close()
    {
        if (cursor == null) return;

        cursor.close();
    }

    public final void moveTo(int i)
    {
        if (cursor != null) cursor.moveToPosition(i);
    }

    public final int getCount()
    {
        if (cursor == null) return 0;

        return cursor.getCount();
    }

    public final boolean moveToFirst()
    {
        // The short-circuit keeps a null cursor from being touched and reports that there is no
        // row.
        return cursor != null && cursor.moveToFirst();
    }

    public final boolean moveToNext()
    {
        return cursor != null && cursor.moveToNext();
    }
}
