package androidx.constraintlayout.core.state;

import app.event.ExceptionCallback;
import app.util2.ForegroundServiceStarter;
import applock.AppLockManager;
import app.core2.CrashReporter;
import app.core2.ThLogger;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.JsonReader;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alsato.boost.applock.ui.activity.AppLockMainActivity;
import com.alsato.boost.main.ui.activity.PrivacyPolicyActivity;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Shared stateless callback implementation; {@code kind} selects which handler runs.
 * Kind 1 is the app's crash listener, 21/22 report AppLockMonitorService starts, 24 is the
 * privacy-policy pull-to-refresh listener.
 */
public final class b implements CrashReporter.CrashListener, ForegroundServiceStarter.ResultCallback, SwipeRefreshLayout.OnRefreshListener, ExceptionCallback {
    /**
     * Selects which branch each interface method runs; the object holds no other state.
     */
    public final int kind;

    public b(int i) {
        this.kind = i;
    }

    public List getComponents(Object componentRegistrar) {
        // SDK internal: no app effect
        return Collections.emptyList();
    }

    public Object[] a(Uri uri, Map map) {
        // SDK internal: no app effect
        return new Object[0];
    }

    public Object apply(Object object) {
        // SDK internal: no app effect
        return null;
    }

    public Object createComponents(Object container) {
        // SDK internal: no app effect
        return null;
    }

    /**
     * Errors passed here are discarded on purpose.
     */
    @Override
    public void onError(Exception exc) {
    }

    public Object[] createExtractors() {
        // SDK internal: no app effect
        return new Object[0];
    }

    public Object readJson(JsonReader jsonReader) {
        // SDK internal: no app effect
        return null;
    }

    public boolean isPermissionGranted() {
        // SDK internal: no app effect (no caller hands out this kind as a condition)
        return false;
    }

    public boolean evaluate(int i, int i2, int i3, int i4, int i5) {
        // SDK internal: no app effect
        return false;
    }

    public String getInstallerName(Context context) {
        // SDK internal: no app effect
        return "";
    }

    public Object fromBundle(Bundle bundle) {
        // SDK internal: no app effect
        return null;
    }

    /**
     * Only a failed start is logged; a successful start returns with nothing logged.
     */
    @Override
    public void onResult(boolean z) {

        switch (kind) {
            case 21 -> {
                if (!z) {
                    AppLockManager.LOG.logError("Stop ApplockMonitorService, failed to start AppLockMonitorService", null);
                } else {
                    return;
                }
            }
            default -> {
                if (!z) {
                    AppLockMainActivity.LOGGER.logError("Failed to start AppLockMonitorService", null);
                } else {
                    return;
                }
            }
        }
    }

    public float getInterpolation(float f) {
        // SDK internal: no app effect
        return f;
    }

    public void h(boolean z) {
        // SDK internal: no app effect
    }

    @Override
    public void onRefresh() {
        // Refresh does nothing beyond reading the logger.
        ThLogger thLogger = PrivacyPolicyActivity.LOG;
    }

    public void release() {
        // SDK internal: no app effect
    }
}
