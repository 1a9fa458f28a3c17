/*
 * A package cache key that carries lists of package names and signatures along with timing, size
 * and state fields. Only the first package name takes part in the disk cache key and in the
 * reported package name.
 */
package app.signature;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.MessageDigest;
import java.util.List;

import cache.PackageKey;
import encoding.StringCharsets;

public final class SignatureKey implements PackageKey {
   @Nullable
   public List<String> packageNames;
   @Nullable
   public List<String> signatures;
   public long expiry;
   public long lastModified;
   public long firstSeen;
   public int flags;
   public int width;
   public int height;
   public boolean enabled;
   public final int version;

   public SignatureKey(int version) {
      this.version = version;
   }

   /**
    * Fields other than the first package name never reach the digest, so keys that differ only in
    * those fields hash alike, and a null or empty list adds nothing.
    */
   @Override
   public final void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
      if (packageNames != null) {
         if (!packageNames.isEmpty()) {
            String packageNameToHash = packageNames.get(0);
            byte[] packageNameBytes =
               packageNameToHash.getBytes(StringCharsets.CHARSET);
            messageDigest.update(packageNameBytes);
         }
      }
   }

   @Override
   public final String getPackageName() {
      // Returns the empty string when there is no package name.
      return packageNames != null && !packageNames.isEmpty()
         ? packageNames.get(0)
         : "";
   }
}
