/*
 * Counts failed unlock attempts per key and, once a key reaches the configured threshold, takes a
 * camera photo on the default display. The details of the triggering attempt are kept in
 * triggerCode, pendingLabel and pendingKey. PhotoSaveTask later reads them when it stores the
 * photo and its report row through BreakInAlertColumns. deleteReport removes a stored report
 * together with its photo file.
 */
package applock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;

import androidx.collection.ArrayMap;

import java.io.File;

import app.core2.ThLogger;
import camera.Camera2Taker;
import camera.CameraTaker;
import camera.LegacyCameraTaker;
import applock.storage.BreakInAlertColumns;

/**
 * 监控是否有用户尝试非法进入App加锁模块。
 * <p>
 * 一旦触发，立即对镜头进行截图，然后进行保存。
 */
public final class BreakInReporter {

    public static final ThLogger LOG = ThLogger.forClass(BreakInReporter.class);

    @SuppressLint("StaticFieldLeak")
    public static BreakInReporter instance;

    public final Context appContext;
    public final BreakInAlertColumns reportStorage;
    public final CameraTaker photoTaker;
    public final Handler mainHandler;

    public final int[] attemptLevels = new int[]{
            1, 2, 3, 5
    };

    public final ArrayMap<String, Integer> attemptCounts = new ArrayMap<>();
    public PhotoConfig photoConfig;

    // for saving report
    public int triggerCode;
    public String pendingLabel;
    public String pendingKey;

    public BreakInReporter(Context context) {
        appContext = context.getApplicationContext();
        reportStorage = new BreakInAlertColumns(appContext);
        // Bound to the Looper of the constructing thread; PhotoSaveTask posts its completion
        // broadcast through it.
        mainHandler = new Handler();
        CameraTaker.CameraCallback cb = new CameraTaker.CameraCallback() {
            @Override
            public void onError(int errorCode) {
                String msg = "Take a photo failed, errorCode: " + errorCode;
                LOG.logError(msg, null);
            }
        };
        // One specific device model uses the Camera2-based taker; every other device uses
        // LegacyCameraTaker.
        photoTaker = Build.MODEL.equals("MI 6")
                ? new Camera2Taker(context, cb) : new LegacyCameraTaker(cb);
    }

    /**
     * Lazily created once under the class lock; later context arguments are ignored.
     */
    public static BreakInReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (BreakInReporter.class) {
                if (instance == null) {
                    instance = new BreakInReporter(context);
                }
            }
        }
        return instance;
    }

    /**
     * Deletes the report row by id and, only if a row was removed, its photo file. A failed file
     * delete is logged, not thrown.
     */
    public final void deleteReport(long reportId, String filePath) {
        SQLiteDatabase db = reportStorage.database.getWritableDatabase();
        String selection = "_id=?";
        String[] selectionArgs = new String[]{
                String.valueOf(reportId)
        };
        boolean success = db.delete("break_in_report", selection, selectionArgs) > 0;
        if (success) {
            // 清除已删除记录关联的文件
            File file = new File(filePath);
            if (file.exists() && !file.delete()) {
                LOG.logError("Failed to delete file, " + file.getAbsolutePath(), null);
            }
        }
    }

    /**
     * 每次用户输入密码、图案锁或PIN码错误时调用，用于判断是否进行拍照。
     *
     * @param triggerCode for persisting user action
     * @param key         for persisting and as keys of {@link #attemptCounts}
     * @param label       for persisting
     */
    public final void onFailedAttempt(int triggerCode, String key, String label) {
        // No-op if setting is off
        PhotoConfig config = photoConfig;
        // A null photoConfig counts as disabled, so nothing is counted until a config is set.
        if (!(config != null && config.enabled)) {
            return;
        }

        // Example with attemptThreshold 3: the first and second failures for a key only raise its
        // count, and the third takes a photo. This method never decrements, so every later failure
        // for that key takes another photo unless the map is cleared elsewhere.
        Integer count = attemptCounts.get(key);
        if (count == null) {
            attemptCounts.put(key, 1);
        } else {
            attemptCounts.put(key, count + 1);
        }

        count = attemptCounts.get(key);
        int val = count != null ? count : 0;
        int threshold = photoConfig != null ? photoConfig.attemptThreshold : 1;
        if (val >= threshold) {
            WindowManager windowManager = (WindowManager)
                    appContext.getSystemService(Context.WINDOW_SERVICE);
            LOG.logDebugText("start take a photo");

            Display defaultDisplay = windowManager.getDefaultDisplay();
            // 记录拍照数据，用于保存到数据库
            this.triggerCode = triggerCode;
            this.pendingLabel = label;
            this.pendingKey = key;

            // 开始拍照
            photoTaker.takePhoto(defaultDisplay);
        }
    }

    public static final class PhotoConfig {

        public final boolean enabled;
        public final int attemptThreshold;

        public PhotoConfig(boolean enabled, int attemptThreshold) {
            this.enabled = enabled;
            this.attemptThreshold = attemptThreshold;
        }
    }
}
