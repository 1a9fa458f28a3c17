package app.storage2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.File;

import app.core2.ThLogger;

/**
 * Holds the application context and builds the backup folder path at the root of external storage.
 */
public final class BackupManager {
    public static final ThLogger logger = ThLogger.forClass(BackupManager.class);
    @SuppressLint("StaticFieldLeak")
    public static volatile BackupManager instance;
    public final Context appContext;

    public BackupManager(Context context) {
        // Keeps the application context, not the caller's, so a passed Activity is not retained by
        // this object.
        this.appContext = context.getApplicationContext();
    }

    /**
     * Result is the external storage root plus a separator and the fixed folder name; whether the
     * folder exists is not checked.
     */
    public static String getBackupPath() {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        return rootPath + File.separator + "FancyBattery_Backup";
    }


    public static final class Holder {
    }
}
