package app.junk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.core2.ThLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The junk pattern database (table "jp"). It ships encrypted in the assets and is copied, through
 * DecryptingInputStream, into the databases folder the first time it is needed. Without the asset
 * there is no database and only the scanners that need no patterns run.
 */
public final class JunkDatabase {
    public static final ThLogger logger = ThLogger.forClass(JunkDatabase.class);
    public static final String DB_NAME = "jp.db";

    /**
     * volatile so double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile JunkDatabase instance;

    public final Context context;
    private SQLiteDatabase database;

    private JunkDatabase(Context context) {
        // The application context, so the singleton keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    public static JunkDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (JunkDatabase.class) {
                if (instance == null) {
                    instance = new JunkDatabase(context);
                }
            }
        }
        return instance;
    }

    /**
     * Opens the database read-only, copying it from the assets first when needed; null when it is
     * not available.
     */
    public synchronized SQLiteDatabase getDatabase() {
        // Reuses the open handle; a handle closed elsewhere is opened again.
        if (database != null && database.isOpen()) {
            return database;
        }
        File dbFile = context.getDatabasePath(DB_NAME);
        // An existing file is opened as is; a failed copy deletes its partial output, so the next
        // call copies again.
        if (!dbFile.exists() && !copyFromAssets(dbFile)) {
            return null;
        }
        try {
            database = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            logger.logError("Fail to open junk pattern database", e);
            // Left null so the next call tries to open again.
            database = null;
        }
        return database;
    }

    private boolean copyFromAssets(File dbFile) {
        File parent = dbFile.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream in = new DecryptingInputStream(context.getAssets().open(DB_NAME));
             OutputStream out = new FileOutputStream(dbFile)) {
            byte[] buffer = new byte[8192];
            int read;
            // Stops on 0 or -1; a read of 0 would otherwise loop forever.
            while ((read = in.read(buffer, 0, buffer.length)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            logger.logInfo("No junk pattern database in assets");
            if (dbFile.exists() && !dbFile.delete()) {
                logger.logError("Fail to delete partial junk pattern database", null);
            }
            return false;
        }
    }
}
