/*
 * Holds one app's usage time and storage sizes, identified by package name, and acts as a cache
 * key whose digest takes the package name's bytes. Equality needs both package name and uid to
 * match, while hashCode uses only the package name. Items of one package with different uids
 * therefore share a hash but stay distinct. Ordering puts non-system apps before system apps, then
 * the larger total of foreground and background time first.
 */
package app.usage2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import apputil.AppInstallUtils;

import cache.PackageKey;

import encoding.StringCharsets;

public final class AppItem implements PackageKey, Comparable {

    public long dataSize = 0;
    public long cacheSize = 0;
    public long backgroundTime = 0;
    public long foregroundTime = 0;
    public String label;
    public final String packageName;
    public int uid;
    public boolean system = false;

    public AppItem(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        if (packageName != null) {
            messageDigest.update(packageName.getBytes(StringCharsets.CHARSET));
        }
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AppItem)) {
            return false;
        }

        AppItem that = (AppItem) obj;
        return this.packageName.equals(that.packageName) && this.uid == that.uid;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        AppItem that = (AppItem) o;
        // Boolean.compare ranks false below true, so non-system items come first.
        int result = Boolean.compare(this.system, that.system);
        if (result != 0) {
            return result;
        }

        // Negated to sort in descending order. For example, A with 30 + 10 = 40 against B with 25
        // gives compare 1, negated to -1, so A sorts first.
        return -Long.compare(this.foregroundTime + this.backgroundTime, that.foregroundTime + that.backgroundTime);
    }

    public void setLabel(String label) {
        this.label = label;
        if (!TextUtils.isEmpty(label)) {
            AppInstallUtils.toSortKey(this.label);
        }
    }
}
