/*
 * Background thread that writes a break-in photo as a PNG under the app's external
 * Pictures/BreakInReports directory. It records a report row with the details BreakInReporter kept
 * for the attempt, then broadcasts BreakInAlertsAdded locally on the reporter's main handler.
 */
package applock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ioutil.IoUtils;
import applock.storage.BreakInAlertColumns;

public final class PhotoSaveTask extends Thread {

    public final BreakInReporter owner;
    public final Bitmap photo;

    public PhotoSaveTask(BreakInReporter reporterInfo, Bitmap photo) {
        this.owner = reporterInfo;
        this.photo = photo;
    }

    @Override
    public final void run() {
        Bitmap photo = this.photo;
        BreakInReporter manager = this.owner;
        {
            Context appContext = manager.appContext;

            File savePath = new File(
                    appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "BreakInReports"
            );
            File nfile = null;
            // Needs either an existing directory or a successful mkdirs. Otherwise no file name is
            // built and the task returns without broadcasting.
            if (! (savePath.exists() || savePath.mkdirs()) ) {
                BreakInReporter.LOG.logError("Failed to create directory", null);
            } else {
                String timeStamp = new SimpleDateFormat(
                        "yyyyMMdd_HHmmss", Locale.US)
                        .format(new Date());

                // The name is PS_ plus a timestamp accurate to the second, with no extension. Two
                // photos in the same second therefore share a file, and the later one overwrites
                // the earlier.
                nfile = new File(savePath.getPath() + File.separator + "PS_" + timeStamp);
            }

            if (nfile == null) {
                BreakInReporter.LOG.logError("Error creating media file, check storage permissions.", null);
                return;
            }


            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(nfile);
                // PNG is lossless, so the quality value has no effect. Calling recycle afterwards
                // frees the pixels, and the bitmap must not be used again.
                photo.compress(Bitmap.CompressFormat.PNG, 100, fos);
                photo.recycle();
                BreakInAlertColumns.BreakInAlertItem info = new BreakInAlertColumns.BreakInAlertItem();
                info.photoPath = nfile.getAbsolutePath();
                info.timestamp = System.currentTimeMillis();
                // Trigger, label and key are read at this moment, so they reflect the last attempt
                // BreakInReporter recorded before this point.
                info.lockingType = manager.triggerCode;
                info.wrongAttemptCode = manager.pendingLabel;
                info.packageName = manager.pendingKey;
                // 保存记录到本地数据库
                manager.reportStorage.insertReport(info);
            } catch (FileNotFoundException e) {
                BreakInReporter.LOG.logError("File not found, ", e);
            } catch (Exception e) {
                BreakInReporter.LOG.logError("Exception happens, ", e);
            } finally {
                IoUtils.closeQuietly(fos);
            }
        }

        // 通过 LocalBroadcastManager 广播新增记录的通知
        manager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("BreakInAlertsAdded");
                LocalBroadcastManager.getInstance(owner.appContext).sendBroadcast(intent);
            }
        });
    }
}
