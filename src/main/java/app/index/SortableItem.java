/*
 * Describes a list entry keyed by a string, with a display title and an index key derived from
 * that title for sorting or grouping. The key alone drives the digest, equality, hash and package
 * name, while title, sortName and timestamp are extra data.
 */
package app.index;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cache.PackageKey;

import java.security.MessageDigest;
import java.util.Locale;

import apputil.AppInstallUtils;

import encoding.StringCharsets;

public final class SortableItem implements PackageKey {
    /**
     * Starts empty so it is never null before setTitleAndIndex stores a result.
     */
    public String indexKey = "";
    public final String key;
    public String sortName;
    public String title;
    public long timestamp;

    public SortableItem(String key) {
        this.key = key;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        if (this.key != null) {
            messageDigest.update(this.key.getBytes(StringCharsets.CHARSET));
        }
    }

    @Override
    public int hashCode() {
        return this.key.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SortableItem)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        // Two items compare as equal when their keys are equal.
        if (TextUtils.equals(this.key, ((SortableItem) obj).key)) {
            return true;
        }
        return false;
    }

    @Override
    public String getPackageName() {
        return this.key;
    }

    public final void setTitleAndIndex(String title) {
        // A null or empty title leaves both title and indexKey unchanged.
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
            String k = AppInstallUtils.toSortKey(title.toUpperCase(Locale.getDefault()));
            // Keys that do not start with a letter get a '#' prefix, so a converted key of
            // "9LIVES" becomes "#9LIVES"; an empty key is stored as is.
            if (k != null && k.length() > 0 && !Character.isLetter(k.charAt(0))) {
                k = "#".concat(k);
            }
            if (k != null) {
                this.indexKey = k;
            }
        }
    }
}
