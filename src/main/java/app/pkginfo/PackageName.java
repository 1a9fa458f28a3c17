/*
 * Wraps a package name with a lazily loaded display label and a sort key derived from it, for
 * sorting and as a cache key. Ordering uses sortKey, then label, then package name, whichever is
 * first set. Equality, hashing and the cache digest depend on the package name alone.
 */
package app.pkginfo;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.util.Objects;

import apputil.AppInstallUtils;
import cache.PackageKey;
import app.util2.DeviceUtils;
import encoding.StringCharsets;
import app.core2.ThLogger;

public final class PackageName implements Comparable, PackageKey {
    static {
        ThLogger.forClass(PackageName.class);
    }

    public String label;
    public final String packageName;
    public String sortKey;

    public PackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public final void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        String str = this.packageName;
        if (str != null) {
            messageDigest.update(str.getBytes(StringCharsets.CHARSET));
        }
    }

    /**
     * Asks DeviceUtils only while label is null; if it returns null, the next call asks again, and
     * an empty label leaves sortKey null.
     */
    public final void loadLabel(Context context) {
        if (this.label == null) {
            this.label = DeviceUtils.getAppLabel(context, this.packageName);
            if (!TextUtils.isEmpty(this.label)) {
                this.sortKey = AppInstallUtils.toSortKey(this.label);
            }
        }
    }

    @Override
    public final int compareTo(@NonNull Object o) {
        // Unlike AppInfo, there is no selection tier, so the fallback keys alone decide the order.
        // For example, an item with only packageName set compares by that name against the other's
        // sortKey.
        PackageName other = (PackageName) o;
        // packageName must be non-null whenever sortKey and label are unset, or key.compareTo
        // throws NullPointerException.
        String key = this.sortKey;
        if (key == null) {
            key = this.label;
            if (key == null) {
                key = this.packageName;
            }
        }
        String otherKey = other.sortKey;
        if (otherKey == null) {
            otherKey = other.label;
            if (otherKey == null) {
                otherKey = other.packageName;
            }
        }
        return key.compareTo(otherKey);
    }

    @Override
    public final String toString() {
        return "PackageName: " + this.packageName;
    }

    @Override
    public final String getPackageName() {
        return this.packageName;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality is by package name.
        if (obj instanceof PackageName) {
            return this == obj || Objects.equals(this.packageName, ((PackageName) obj).packageName);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Matches equals, which compares packageName only.
        return Objects.hashCode(this.packageName);
    }
}
