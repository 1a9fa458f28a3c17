package com.alsato.boost.callassistant.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsato.boost.callassistant.model.CallBlockRecord;
import com.alsato.boost.callassistant.model.ContactInfo;

import app.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Reads and writes the call assistant tables: the block history ("call_block_hisotry") and the
 * number lists ("block_list", one row per number and list).
 */
public final class CallBlockDatabaseHelper {
    /**
     * These values are stored in block_list.list_type; changing them cuts off rows already saved.
     */
    public static final int LIST_TYPE_BLACKLIST = 0;
    public static final int LIST_TYPE_WHITELIST = 1;

    /**
     * The open database, for callers that write rows themselves.
     */
    public final DatabaseHelper dbHelper;

    public CallBlockDatabaseHelper(Context context) {
        // Every helper shares the one database instance.
        this.dbHelper = CallAssistantDatabase.getInstance(context);
    }

    /**
     * All blocked calls, newest first.
     */
    public final List<CallBlockRecord> queryHistory() {
        List<CallBlockRecord> records = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase().query("call_block_hisotry",
                new String[]{"_id", "phone_number", "block_time"}, null, null, null, null,
                "block_time DESC, _id DESC");
        try {
            while (cursor.moveToNext()) {
                CallBlockRecord record = new CallBlockRecord(cursor.getString(1), cursor.getLong(2));
                record.id = cursor.getLong(0);
                records.add(record);
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    /**
     * Number of calls blocked after the given time.
     */
    public final int countHistorySince(long time) {
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM call_block_hisotry WHERE block_time > ?",
                new String[]{String.valueOf(time)});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Deletes the given records by row id; returns how many rows went.
     */
    public final int deleteHistory(Collection<CallBlockRecord> records) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int deleted = 0;
        // All deletes are committed together; if one throws, none of them is kept.
        db.beginTransaction();
        try {
            for (CallBlockRecord record : records) {
                // A record listed twice counts once, since its second delete finds no row.
                deleted += db.delete("call_block_hisotry", "_id = ?", new String[]{String.valueOf(record.id)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return deleted;
    }

    /**
     * The entries of one list in the order they were added; phoneNumber holds the stored
     * (normalised) number.
     */
    public final List<ContactInfo> queryList(int listType) {
        List<ContactInfo> contacts = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase().query("block_list",
                new String[]{"phone_number", "name", "label"}, "list_type = ?",
                new String[]{String.valueOf(listType)}, null, null, "_id ASC");
        try {
            while (cursor.moveToNext()) {
                // The columns are passed in the order name, phone_number, label.
                contacts.add(new ContactInfo(cursor.getString(1), cursor.getString(0), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }

    /**
     * Stores a number in a list; a number already in that list gets the new name and label.
     */
    public final void insertIntoList(int listType, String number, String name, String label) {
        ContentValues values = new ContentValues();
        values.put("phone_number", number);
        values.put("name", name);
        values.put("label", label);
        values.put("list_type", listType);
        // The UNIQUE (phone_number, list_type) key makes this replace an existing entry, while the
        // same number can still sit in both lists.
        dbHelper.getWritableDatabase().insertWithOnConflict("block_list", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Removes a stored number from a list; returns how many rows went.
     */
    public final int deleteFromList(int listType, String number) {
        // Matches only the exact stored form, so the number must be normalised first.
        return dbHelper.getWritableDatabase().delete("block_list", "list_type = ? AND phone_number = ?",
                new String[]{String.valueOf(listType), number});
    }
}
