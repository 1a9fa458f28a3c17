package com.alsato.boost.callassistant.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;

/**
 * The call assistant's own database: the block history and the black and white number lists.
 */
public final class CallAssistantDatabase extends DatabaseHelper {
    /**
     * Volatile so the double-checked lock never publishes a half-built instance.
     */
    public static volatile CallAssistantDatabase instance;

    public CallAssistantDatabase(Context context) {
        // Version 1; onUpgrade does nothing, so raising the version leaves existing tables as they
        // were.
        super(context, "call_assistant.db", 1);
    }

    /**
     * Lazily creates one shared instance on the application context.
     */
    public static CallAssistantDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (CallAssistantDatabase.class) {
                if (instance == null) {
                    // The application context is used so the shared instance holds no activity.
                    instance = new CallAssistantDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public final void defineTables() {
        // IF NOT EXISTS in both statements keeps a repeated create from failing on tables already
        // there.
        addCallback(new NoOpMigration() {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The history table keeps its historical name "call_block_hisotry"; the service
                // writes to it under that name.
                db.execSQL("CREATE TABLE IF NOT EXISTS call_block_hisotry (_id INTEGER PRIMARY KEY AUTOINCREMENT, phone_number TEXT NOT NULL, block_time INTEGER NOT NULL)");
                // list_type 0 is the blacklist, 1 the whitelist; a number is stored once per list.
                db.execSQL("CREATE TABLE IF NOT EXISTS block_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, phone_number TEXT NOT NULL, name TEXT, label TEXT, list_type INTEGER NOT NULL, UNIQUE (phone_number, list_type))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion) {
            }
        });
    }

    @Override
    public final void registerMigrations() {
    }
}
