package bb;

import androidx.core.util.Consumer;
import androidx.core.util.Pair;

import com.alsato.boost.calvovia.service.CleanScreenshotRecycleBinJobIntentService;

import recyclebin.RecycledScreenshot;

/**
 * Outcome of each screenshot the bin clean-up deletes for good (kind 0, its only kind: the clean
 * service, which logs it).
 */
public final class AppBackupManagerCallback implements Consumer<Pair<RecycledScreenshot, Boolean>> {
    public final Object target;
    public final int kind;

    public AppBackupManagerCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void accept(Pair<RecycledScreenshot, Boolean> result) {
        // Boolean.TRUE.equals treats a null outcome as a failure, so that case is logged as an
        // error.
        if (Boolean.TRUE.equals(result.second)) {
            CleanScreenshotRecycleBinJobIntentService.sLog.logDebugText("Delete screenshot succeed, " + result.first);
        } else {
            // Logged without a throwable, so only the screenshot's text identifies the failure.
            CleanScreenshotRecycleBinJobIntentService.sLog.logError("Delete screenshot failed, " + result.first, null);
        }
    }
}
