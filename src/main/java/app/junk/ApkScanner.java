/*
 * Matches files reported by a scan against the package named in a shared ResidualRequest, reading
 * each file as an APK through the package manager. The first match fills the request's info, sets
 * found so that isCancelled returns true from then on, and hands the info to the request's
 * callback. Every other reported file gives the callback a null result.
 */
package app.junk;

import android.content.pm.PackageManager;

import app.resource.TimedKey;
import app.util2.DeviceUtils;
import app.resource.ResourceInfo;

import java.io.File;

public final class ApkScanner implements ScanCallback {
    public final PackageChangeListener.ResidualRequest request;

    public ApkScanner(PackageChangeListener.ResidualRequest request) {
        this.request = request;
    }

    @Override
    public final boolean isCancelled() {
        return this.request.found;
    }

    @Override
    public final void onFileFound(TimedKey tk) {
        File apkFile = new File(tk.key);
        // Once info is set, later files skip APK parsing and go straight to a null result.
        if (apkFile.exists() && this.request.info == null) {
            PackageManager pm = this.request.context.getPackageManager();
            DeviceUtils.ApkInfo apkInfo = DeviceUtils.getApkInfo(pm, apkFile);
            if (apkInfo != null && this.request.packageName.equals(apkInfo.packageName)) {
                this.request.found = true;
                this.request.info = new ResourceInfo();
                this.request.info.description = apkInfo.appName;
                this.request.info.size = apkFile.length();
                this.request.info.title = apkFile.getAbsolutePath();
                this.request.callback.onResult(this.request.info);
                return;
            }
        }
        this.request.callback.onResult(null);
    }
}
