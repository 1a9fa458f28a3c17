/*
 * Scan entry for one file path, with type code 2, whose identity is its absolute path. equals,
 * hashCode and the disk cache key all derive from getPath(), so a relative path and its absolute
 * form resolved against the working directory compare equal.
 */
package scan.model;

import androidx.annotation.NonNull;

import java.io.File;
import java.security.MessageDigest;
import java.util.Objects;

import i7.CacheKey;
import encoding.StringCharsets;

public final class FilePathItem extends ScanItem implements CacheKey {
    public final File file;
    public int count;
    public String label;

    public FilePathItem(String path) {
        super(2);
        this.file = new File(path);
    }

    @Override
    public final void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        if (this.getPath() != null) {
            // The path bytes in StringCharsets.CHARSET feed the digest, so the cache key changes
            // exactly when the path does.
            messageDigest.update(this.getPath().getBytes(StringCharsets.CHARSET));
        }
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj || obj instanceof FilePathItem && Objects.equals(this.getPath(), ((FilePathItem) obj).getPath());
    }

    @Override
    public final String getPath() {
        return this.file.getAbsolutePath();
    }

    @Override
    public final int hashCode() {
        // Hashes the same value equals compares, keeping hash sets and maps consistent.
        return Objects.hash(getPath());
    }
}
