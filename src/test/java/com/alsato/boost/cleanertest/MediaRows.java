/*
 * An in-memory ContentProvider registered under the media authority, so code that inserts into,
 * queries and deletes from the media store runs under Robolectric. Rows are held in one list per
 * provider instance. insert gives each row an _ID, query copies the asked columns into a
 * MatrixCursor, and query and delete both filter through matches(). update changes nothing and
 * returns 0.
 */
package com.alsato.boost.cleanertest;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * A small media store for tests (Robolectric has none): rows inserted through the ContentResolver are
 * returned by queries with the asked columns, and deleted, by a "column = ?" selection.
 */
public final class MediaRows extends ContentProvider {
    /**
     * Rows stay in insertion order; query ignores sortOrder and returns them in this order.
     */
    private final List<ContentValues> rows = new ArrayList<>();

    /** Registers the store under the media authority for this test. */
    public static void install() {
        // Must run before the code under test first resolves the media authority.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // With no projection, the columns are every key seen in any row, in first-seen order. A
        // row without one of those keys gives null in that column.
        if (projection == null) {
            java.util.Set<String> columns = new java.util.LinkedHashSet<>();
            for (ContentValues row : rows) {
                columns.addAll(row.keySet());
            }
            projection = columns.toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            if (!matches(row, selection, args)) {
                continue;
            }
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Adds _ID to the caller's ContentValues as the size before the add plus one. Into an
        // empty store, the first insert gets _ID 1 and the returned Uri ends in "1".
        values.put(MediaStore.MediaColumns._ID, (long) rows.size() + 1);
        rows.add(values);
        return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int before = rows.size();
        // With no selection, every row matches, so the whole store is emptied.
        rows.removeIf(row -> matches(row, selection, args));
        return before - rows.size();
    }

    /** Only "column = ?" selections (or none) are understood. */
    private static boolean matches(ContentValues row, String selection, String[] args) {
        // No selection, or no arguments, matches every row.
        if (selection == null || args == null || args.length == 0) {
            return true;
        }
        // The column is the text before the first "=", trimmed; "_data = ?" gives "_data". Only
        // args[0] is compared, against the row's value read as a String.
        String column = selection.split("=")[0].trim();
        return args[0].equals(row.getAsString(column));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
