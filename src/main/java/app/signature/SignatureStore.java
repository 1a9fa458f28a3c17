/*
 * Holds the signature keys from a scan together with the application context, the last scan time
 * and the free and total byte counts.
 */
package app.signature;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.core2.ThLogger;

public final class SignatureStore {
   static {
      ThLogger.forClass(SignatureStore.class);
   }

   public List<SignatureKey> signatureKeys;
   public long lastScanTime;
   public long freeBytes;
   public long totalBytes;

   public final Context appContext;

   public SignatureStore(Context appContext,
                         ArrayList<SignatureKey> signatureKeys) {
      this.appContext = appContext;
      // The list is stored as given rather than copied, so later changes made by the caller show
      // up here.
      this.signatureKeys = signatureKeys;
   }
}
