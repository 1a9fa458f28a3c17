/*
 * Identifies a cached entry by one string key, which feeds the disk-cache digest, decides equality
 * and hashing, and is returned as the package name. The size and timestamp fields ride along but
 * take no part in equality, so two keys with different sizes still match.
 */
package app.cache;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.util.Objects;

import encoding.StringCharsets;
import cache.PackageKey;

public final class CacheKey implements PackageKey {
    public long lastModified;
    public final String key;
    public long size;

    public CacheKey(String str) {
        this.key = str;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // A null key adds nothing to the digest.
        if (this.key != null) {
            messageDigest.update(this.key.getBytes(StringCharsets.CHARSET));
        }
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.key);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CacheKey)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (Objects.equals(this.key, ((CacheKey) obj).key)) {
            return true;
        }
        return false;
    }

    @Override
    public String getPackageName() {
        return this.key;
    }
}
