package lib.toolkit.core.remoteconfig;

import androidx.annotation.NonNull;

import android.os.SystemClock;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.config.RemoteConfigHelper;

/**
 * Logs how long the remote config set-up (settings and in-app defaults) took, once both tasks
 * have finished, whatever their outcome.
 */
public final class FetchCompleteListener implements OnCompleteListener {
    public final long startElapsedRealtime;

    public FetchCompleteListener(long startElapsedRealtime) {
        this.startElapsedRealtime = startElapsedRealtime;
    }

    @Override
    public void onComplete(@NonNull Task task) {
        // This uses elapsedRealtime, so a wall-clock change during init cannot skew the figure.
        // The start value must come from the same clock.
        RemoteConfigHelper.logger.logDebugText("Remote config init complete, elapsed: "
                + (SystemClock.elapsedRealtime() - startElapsedRealtime) + "ms");
    }
}
