package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;

import app.core2.ThLogger;

/**
 * Opens the database and forwards create and upgrade events to the registered migrations and listeners.
 */
public abstract class DatabaseHelper extends SQLiteOpenHelper
{
    public static final ThLogger LOG = new ThLogger(ThLogger.decodeTag(""));

    /**
     * database tables can be modified with "callbacks" from the {@link DatabaseHelper} class
     */
    public interface Migration
    {
        /**
         * Called when the database is created for the first time. This method should create all
         * the tables for the newly created database
         *
         * @param db - device's already open SQLiteDatabase
         */
        void    onCreate(SQLiteDatabase db);

        void    afterCreate();

        /**
         * Called when the database needs to be updated.
         *
         * @param db - device's already open SQLiteDatabase
         * @param oldVersion - previous version ID
         */
        void    onUpgrade(SQLiteDatabase db, int oldVersion);

        void    afterUpgrade();

    }

    public interface Listener {
        void onCreate();

        void onUpgradeComplete();
    }


    public final LinkedList<Migration> callbacks = new LinkedList<>();

    public final LinkedList<Listener> listeners = new LinkedList<>();

    /**
     * Calls defineTables() and then registerMigrations()
     * @param context -
     * @param databaseName - what to call the database
     * @param databaseSchemaVersion - version of this schema
     */
    public DatabaseHelper(Context context, String databaseName, int databaseSchemaVersion)
    {
        super(context, databaseName, null, databaseSchemaVersion);

        defineTables();
        registerMigrations();
    }

    public final void addCallback(NoOpMigration callback)
    {
        callbacks.add(callback);
    }


    // define all table objects  in this function
    public abstract void defineTables();

    // register all table objects and their upgade methods in this function
    public abstract void registerMigrations();


    @Override
    public final void onCreate(SQLiteDatabase database)
    {
        LOG.logDebugText("DataHelper.OpenHelper onCreate database");
        for (Migration callback : callbacks)
        {
            callback.onCreate(database);
        }

        for (Listener listener : listeners)
        {
            listener.onCreate();
        }

        for (Migration callback : callbacks)
        {
            callback.afterCreate();
        }
    }

    /**
     * Turns on foreign key support for writable databases and logs whether it is available.
     */
    @Override
    public final void onOpen(SQLiteDatabase db)
    {
        super.onOpen(db);

        // SQLite keeps foreign key constraints off by default, so turn them on each time the database is opened
        if (!db.isReadOnly())
        {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");

            // check is done to verify correct support
            Cursor c = db.rawQuery("PRAGMA foreign_keys", null);
            if (c.moveToFirst()) {
                LOG.logDebugText("SQLite foreign key support (1 is on, 0 is off): " + c.getInt(0));
            } else {
                LOG.logDebugText("SQLite foreign key support NOT AVAILABLE");
            }

            if (!c.isClosed()) c.close();
        }
    }

    /**
     * Called whenever the version of the database needs an upgrade.
     *@param oldVersion - old DB version
     *@param newVersion - new DB version
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        LOG.logDebugText("SQLiteOpenHelper onUpgrade, " + oldVersion + " -> " + newVersion);

        for (Migration callback : callbacks)
        {
            callback.onUpgrade(db, oldVersion);
        }

        for (Listener listener : listeners)
        {
            listener.onUpgradeComplete();
        }

        for (Migration callback : callbacks)
        {
            callback.afterUpgrade();
        }
    }

    // minimal default implementation of Migration
    public static abstract class NoOpMigration implements Migration
    {
        @Override
        public final void afterCreate() {
        }

        @Override
        public final void afterUpgrade() {

        }
    }

}
