/*
 * An app entry made of a display name and a package name, with a sort key and sensitive-permission
 * counters. It serves as a disk cache key and hashes by package name. The sort key comes from the
 * name upper-cased in the default locale.
 */
package app.permission3;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.util.Locale;

import cache.PackageKey;
import app.index.SortableItem;
import encoding.StringCharsets;
import apputil.AppInstallUtils;

public class PermissionItem implements PackageKey {

    @NonNull
    public final String appName;
    @NonNull
    public final String packageName;
    @NonNull
    public final String sortKey;

    /**
     * Both counters start at 0 and are filled in from outside this class.
     */
    public int sensitivePermissionCount = 0;
    public int sensitivePermissionFlag = 0;

    public PermissionItem(@NonNull String name, @NonNull String packageName) {
        this.appName = name;
        this.packageName = packageName;
        String sortKey = AppInstallUtils.toSortKey(name.toUpperCase(Locale.getDefault()));
        // Keys that don't start with a letter are grouped under '#'
        if (sortKey != null && sortKey.length() > 0 && !Character.isLetter(sortKey.charAt(0))) {
            sortKey = "#" + sortKey;
        }
        // A null key falls back to the raw name, so it is neither upper-cased nor given a '#'
        // prefix.
        if (sortKey != null) {
            this.sortKey = sortKey;
        } else {
            this.sortKey = name;
        }
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest md) {
        if (packageName != null) {
            // Only the package name goes into the digest, so items that share a package share a
            // cache key whatever their app names.
            md.update(packageName.getBytes(StringCharsets.CHARSET));
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SortableItem)) {
            return false;
        }

        return hashCode() == obj.hashCode();
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public int hashCode() {
        // Two items with the same package name hash equal even when their app names differ.
        return packageName.hashCode();
    }
}
