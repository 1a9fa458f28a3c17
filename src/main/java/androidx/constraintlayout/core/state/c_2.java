package androidx.constraintlayout.core.state;

import android.net.Uri;
import android.os.Bundle;
import android.util.JsonReader;

import com.alsato.boost.application.MainApplication;
import com.alsato.boost.applock.config.ConfigChangeController;
import com.alsato.boost.applock.service.AppLockMonitorService;

import app.core2.ThLogger;
import app.util2.ForegroundServiceStarter;
import app.singleton2.AppContextManager;

import java.util.Map;

/**
 * One class serves many unrelated callback interfaces, and the mode value picks which behaviour
 * each method applies. A method only gives meaningful results for the modes it switches on, and
 * any other value falls through to its default branch.
 */
public final class c_2 implements ForegroundServiceStarter.ResultCallback {
    // Selects which of the callback behaviours this instance provides.
    public final int mode;

    public c_2(int i) {
        this.mode = i;
    }

    public final Object a(Uri uri, Map map) {
        switch (this.mode) {
            case 3:
                // SDK internal: no app effect
                return null;
            case 4:
                // SDK internal: no app effect
                return null;
            default:
                // SDK internal: no app effect
                return null;
        }
    }

    public final Object apply(Object obj) {
        switch (this.mode) {
            case 14:
                // SDK internal: no app effect
                return null;
            case 15:
                // SDK internal: no app effect
                return null;
            default:
                // SDK internal: no app effect
                return null;
        }
    }

    public final void c(Object tab, int position) {
        // SDK internal: no app effect
    }

    public final Object createExtractors() {
        switch (this.mode) {
            case 3:
                // SDK internal: no app effect
                return null;
            case 4:
                // SDK internal: no app effect
                return null;
            default:
                // SDK internal: no app effect
                return null;
        }
    }

    public final Object parse(JsonReader jsonReader) {
        // SDK internal: no app effect
        return null;
    }

    public final void handle(Object provider) {
        // SDK internal: no app effect
    }

    public final Object fromBundle(Bundle bundle) {
        switch (this.mode) {
            case 2:
                // SDK internal: no app effect
                return null;
            default:
                // SDK internal: no app effect
                return null;
        }
    }

    /**
     * Modes 11 and 12 log only on failure, while mode 10 and the default log the outcome either
     * way.
     */
    @Override
    public final void onResult(boolean success) {
        switch (this.mode) {
            case 10:
                MainApplication.logger.logDebugText("start main service, success: " + success);
                return;
            case 11:
                ThLogger configLog = ConfigChangeController.LOG;
                if (!success) {
                    configLog.logError("Failed to start AppLockMonitorService", null);
                    return;
                }
                return;
            case 12:
                ThLogger monitorLog = AppLockMonitorService.LOG;
                if (!success) {
                    monitorLog.logError("Failed to start AppLockMonitorHelperService", null);
                    return;
                }
                return;
            default:
                AppContextManager.logger.logDebugText("start toolbar service when enable, success: " + success);
                return;
        }
    }

    public final float getInterpolation(float fraction) {
        switch (this.mode) {
            case 0:
                // SDK internal: no app effect
                return fraction;
            default:
                // SDK internal: no app effect
                return fraction;
        }
    }

    public final void h(boolean enabled) {
        switch (this.mode) {
            case 7:
                // SDK internal: no app effect
                return;
            default:
                // SDK internal: no app effect
                return;
        }
    }
}
