package lib.app.boost.networkanalysis.model;

import androidx.annotation.NonNull;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import cache.PackageKey;

/**
 * One app's network use: bytes sent and received. Also the icon request for the app, and equal
 * to another entry of the same package.
 */
public final class AppNetworkInfo implements PackageKey {
    public final String packageName;
    public String appName;
    public long uploadBytes;
    public long downloadBytes;

    public AppNetworkInfo(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    /**
     * The icon cache key depends only on the package name, so all entries of one package share one
     * cached icon.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(packageName.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hash ignore the name and byte counts, so two entries of the same package
        // are equal even with different traffic.
        return obj instanceof AppNetworkInfo && packageName.equals(((AppNetworkInfo) obj).packageName);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }
}
