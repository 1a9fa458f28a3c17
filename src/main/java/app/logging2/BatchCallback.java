/*
 * Callback, annotated as callable from any thread, that receives a batch of upload items together
 * with an AppBackupManagerCallback.
 */
package app.logging2;

import androidx.annotation.AnyThread;

import java.util.List;

import session.model.UploadItem;

public interface BatchCallback {
   @AnyThread
   void onBatch(List<UploadItem> items, AppBackupManagerCallback callback);
}
