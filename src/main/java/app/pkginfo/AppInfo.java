/*
 * Describes an installed app for a selectable list: its package name, a lazily loaded display
 * label with a derived sort key, and a selected flag. compareTo puts selected apps before
 * unselected ones. It then orders by sort key, label or package name, whichever is first
 * available, so loadLabel should run before sorting if label order is wanted. Cache keys digest
 * only the package name, while equals and hashCode use both package name and selection.
 */
package app.pkginfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.util.Objects;

import apputil.AppInstallUtils;
import cache.PackageKey;
import encoding.StringCharsets;
import app.core2.ThLogger;

public final class AppInfo implements Comparable, PackageKey {
    public static final ThLogger LOG = ThLogger.forClass(AppInfo.class);
    public String label;
    public final String packageName;
    /**
     * Changing selected after the object is placed in a hash set or map changes its hash code, so
     * it can no longer be found there.
     */
    public boolean selected;
    /**
     * Set only by loadLabel, and only from a non-empty label.
     */
    public String sortKey;

    public AppInfo(String packageName, boolean selected) {
        this.packageName = packageName;
        this.selected = selected;
    }

    public AppInfo(String packageName, boolean selected, int i) {
        this.packageName = packageName;
        this.selected = selected;
    }

    @Override
    public final void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        String str = this.packageName;
        if (str != null) {
            messageDigest.update(str.getBytes(StringCharsets.CHARSET));
        }
    }

    /**
     * Does nothing once a label is set. If the package is not installed, the error is logged and
     * label stays null, so a later call tries again.
     */
    public final void loadLabel(Context context) {
        if (this.label != null) {
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(this.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LOG.logError(null, e);
            return;
        }
        // An empty label is stored but leaves sortKey null, so compareTo then orders by the empty
        // label.
        this.label = packageManager.getApplicationLabel(applicationInfo).toString();
        if (!TextUtils.isEmpty(this.label)) {
            this.sortKey = AppInstallUtils.toSortKey(this.label);
        }
    }

    @Override
    public final int compareTo(@NonNull Object o) {
        // The cast throws ClassCastException when o is not an AppInfo.
        AppInfo appInfo = (AppInfo) o;
        // Selected apps come first
        int compare = Boolean.compare(appInfo.selected, this.selected);
        if (compare != 0) {
            return compare;
        }
        // Each side falls back from sortKey to label to packageName. packageName must be non-null
        // when the other two are unset, or key.compareTo throws NullPointerException.
        String key = this.sortKey;
        if (key == null) {
            key = this.label;
            if (key == null) {
                key = this.packageName;
            }
        }
        String otherKey = appInfo.sortKey;
        if (otherKey == null) {
            otherKey = appInfo.label;
            if (otherKey == null) {
                otherKey = appInfo.packageName;
            }
        }
        return key.compareTo(otherKey);
    }

    @Override
    public final String getPackageName() {
        return this.packageName;
    }

    /**
     * Two entries for the same package differ when one is selected and the other is not; label and
     * sortKey play no part.
     */
    @Override
    public final boolean equals(Object obj) {
        boolean result = false;
        if (this == obj) {
            return true;
        }
        if (obj != null && AppInfo.class == obj.getClass()) {
            AppInfo appInfo = (AppInfo) obj;
            if (this.selected == appInfo.selected && Objects.equals(this.packageName, appInfo.packageName)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public final int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects get equal hash codes.
        return Objects.hash(new Object[]{this.packageName, Boolean.valueOf(this.selected)});
    }
}
