/*
 * Turns the cloud engine's asynchronous app and file scans into blocking calls. Each scan method
 * starts a thread that runs a scan task with a listener, then waits on a one-count latch. The
 * listener releases the latch on finish, error or cancel, and it fills the list the method
 * returns. Per-item progress reaches the caller through the ScanCallback meanwhile. One engine,
 * built once with an international region and fixed timeouts, is shared by both scans and by
 * cancel.
 */
package app.antivirus.scan;

import android.content.Context;

import base.ContextHolder;

import ralvorio.CloudScanner;
import ralvorio.FileScanTask;
import ralvorio.ScanTask;

import com.trustlook.sdk.data.e_2;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import app.core2.ThLogger;

import app.scan.model.PackageScanInfo;

public final class AntivirusScanner extends ContextHolder {

    public static final ThLogger log = ThLogger.forClass(AntivirusScanner.class);
    public final CloudScanner engine;

    public AntivirusScanner(Context context) {
        super(context);

        CloudScanner.Builder builder = new CloudScanner.Builder((Context) this.context);
        builder.region = e_2.INTL;
        builder.connectionTimeout = 7000;
        builder.socketTimeout = 10000;
        this.engine = new CloudScanner(builder);
    }

    public final void cancel() {
        log.logDebugText("==> cancel");
        // Only sets the engine's flag. The waiting scan thread is released later, when a
        // listener's onCanceled counts down the latch.
        engine.cancelled = true;
    }

    public final ArrayList scanApps(ArrayList pkgList, ScanCallback callback) {
        log.logDebugText("==> scanApps");

        // Each engine item carries the package name plus the md5 and APK path taken from the
        // matching entry.
        ArrayList packages = new ArrayList();
        for (PackageScanInfo pkg : (ArrayList<PackageScanInfo>) pkgList) {
            com.trustlook.sdk.data.d_2 item = new com.trustlook.sdk.data.d_2(pkg.packageName);
            item.c = pkg.md5;
            item.b = pkg.apkPath;
            packages.add(item);
        }

        ArrayList resultList = new ArrayList();
        int count = packages.size();
        CountDownLatch latch = new CountDownLatch(1);

        AppScanListener listener = new AppScanListener(this, callback, count, latch, resultList);
        new Thread(new ScanTask(engine, listener, packages)).start();
        // Blocks until the listener reports finish, error or cancel
        try {
            // On interrupt the error is logged and the list is returned as it stands, possibly
            // empty.
            latch.await();
        } catch (InterruptedException e) {
            log.logError(null, e);
        }

        return resultList;
    }

    public final ArrayList scanFiles(ArrayList files, ScanCallback callback) {
        ArrayList result = new ArrayList();
        CountDownLatch latch = new CountDownLatch(1);
        FileScanListener listener = new FileScanListener(this, callback, latch, result);
        new Thread(new FileScanTask(engine, listener, files)).start();
        try {
            latch.await();
        } catch (InterruptedException e) {
            log.logError(null, e);
        }

        return result;

    }

}
