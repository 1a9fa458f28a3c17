/*
 * Scan entry with type code 0 for one package, holding child items and a flag that starts false.
 * The package name alone drives equals, hashCode and the disk cache key. Two items for the same
 * package therefore match in hash collections and produce the same cache key, whatever their items
 * or flag.
 */
package scan.model;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Objects;

import cache.PackageKey;
import encoding.StringCharsets;

public final class PackageItem extends ScanItem implements PackageKey {
    public final String packageName;
    public boolean flag;
    public ArrayList items;

    public PackageItem(String packageName) {
        super(0);
        this.flag = false;
        this.packageName = packageName;
        this.items = new ArrayList();
    }

    @Override
    public final void updateDiskCacheKey(@NonNull MessageDigest digest) {
        // A null name adds nothing to the digest, so every null-named item contributes the same
        // key.
        if (this.packageName != null) {
            digest.update(this.packageName.getBytes(StringCharsets.CHARSET));
        }
    }

    @Override
    public final boolean equals(Object o) {
        // Objects.equals lets two items with null names compare equal.
        return this == o || o instanceof PackageItem && Objects.equals(this.packageName, ((PackageItem) o).packageName);
    }

    @Override
    public final String getPackageName() {
        return this.packageName;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.packageName);
    }
}
