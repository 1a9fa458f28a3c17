package app.antivirus.model;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import cache.PackageKey;
import encoding.StringCharsets;

/**
 * An app on the antivirus ignore list; equal by package name, sorted by label and then package
 * name. As an image key it loads the app's icon.
 */
public final class IgnoredApp implements Comparable<IgnoredApp>, PackageKey {
    public final String packageName;
    public String label;

    public IgnoredApp(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The app's label, loaded once; null while the app is not installed.
     */
    public final String getLabel(Context context) {
        if (label == null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                // The label is cached only on success, so an app that is not installed is looked
                // up again on the next call.
                label = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return label;
    }

    @Override
    public final String getPackageName() {
        return packageName;
    }

    @Override
    public final void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key comes from the package name alone, so one package always maps to the same cached
        // icon.
        messageDigest.update(packageName.getBytes(StringCharsets.CHARSET));
    }

    @Override
    public final int compareTo(IgnoredApp other) {
        // Ties are broken by package name, so distinct apps never compare as 0, matching equals.
        String key = label != null ? label : packageName;
        String otherKey = other.label != null ? other.label : other.packageName;
        int compare = key.compareToIgnoreCase(otherKey);
        return compare != 0 ? compare : packageName.compareTo(other.packageName);
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof IgnoredApp && packageName.equals(((IgnoredApp) o).packageName);
    }

    @Override
    public final int hashCode() {
        return packageName.hashCode();
    }
}
