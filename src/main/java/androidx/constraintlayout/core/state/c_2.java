package androidx.constraintlayout.core.state;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.JsonReader;

import com.applovin.exoplayer2.e.b0_2;
import com.applovin.exoplayer2.e.h_2;
import com.applovin.exoplayer2.e.l_2;
import com.applovin.exoplayer2.g_2;
import com.applovin.exoplayer2.h.ad_2;
import com.applovin.impl.sdk.a0_2;
import com.facebook.FacebookSdk;
import com.facebook.internal.g0_2;
import com.alsato.boost.application.MainApplication;
import com.alsato.boost.applock.config.ConfigChangeController;
import com.alsato.boost.applock.service.AppLockMonitorService;
import com.google.android.material.tabs.TabLayout;

import app.core2.ThLogger;
import encoding.DataEncoder;
import app.event.Encoding;
import app.event.Function2;
import integrity.FeatureIntegrity;
import lazyvalue.DeferredValue;
import lazyvalue.ValueProvider;
import listener.ResultListener;
import locking.LockTimeoutException;
import persistence.EventStore;
import reporting.ReportEncoding;
import reportjson.ReportJsonParser;
import reportmodel.Report;
import safety.SafeGuard;
import app.util2.ForegroundServiceStarter;
import settings.AppFlags;
import app.singleton2.AppContextManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * One class serves many unrelated callback interfaces, and the mode value picks which behaviour
 * each method applies. A method only gives meaningful results for the modes it switches on, and
 * any other value falls through to its default branch.
 */
public final class c_2 implements Interpolator, g_2.a_2, l_2, com.facebook.internal.l_2.a_2, FacebookSdk.a_2, ForegroundServiceStarter.ResultCallback, EventStore.Function, DeferredValue.Handler, ReportJsonParser.ObjectParser, Function2, com.google.android.material.tabs.e_2.b, ResultListener {
    // Selects which of the callback behaviours this instance provides.
    public final int mode;

    public c_2(int i) {
        this.mode = i;
    }

    /**
     * Every branch makes the same call and passes this instance, so mode only matters later, when
     * createExtractors is reached through it.
     */
    @Override // com.applovin.exoplayer2.e.l_2
    public final h_2[] a(Uri uri, Map map) {
        switch (this.mode) {
            case 3:
                return b0_2.a(this, uri, map);
            case 4:
                return b0_2.a(this, uri, map);
            default:
                return b0_2.a(this, uri, map);
        }
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.mode) {
            case 14:
                SQLiteDatabase database = (SQLiteDatabase) obj;
                Encoding encoding = EventStore.ENCODING;
                // The join keeps only transport contexts that have at least one event, and
                // distinct drops the duplicates that several events for one context would produce.
                // The empty argument array matches the query having no placeholders.
                return (List) EventStore.withCursor(database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]), new e_2(18));
            case 15:
                Throwable cause = (Throwable) obj;
                Encoding encoding2 = EventStore.ENCODING;
                // This always throws and never returns, turning the lock-acquisition failure
                // passed in as the cause into a LockTimeoutException.
                throw new LockTimeoutException("Timed out while trying to acquire the lock.", cause);
            default:
                Report report = (Report) obj;
                DataEncoder encoder = ReportEncoding.ENCODER;
                // The buffer is in memory, so no real I/O happens, but encode still declares
                // IOException.
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                try {
                    encoder.encode(byteArrayOutputStream, report);
                } catch (IOException ignored) {
                }
                // If encoding fails, the exception is swallowed and whatever bytes were written so
                // far are returned, which may be a partial or empty array.
                return byteArrayOutputStream.toByteArray();
        }
    }

    @Override
    public final void c(TabLayout.g_2 tab, int position) {
        // The tab and the position are ignored, and the flags value is read but never used.
        int flags = AppFlags.FLAGS;
    }

    @Override // com.applovin.exoplayer2.e.l_2
    public final h_2[] createExtractors() {
        // Modes 3 and 4 each get their own extractor set, and every other mode gets the default
        // set.
        switch (this.mode) {
            case 3:
                return com.applovin.exoplayer2.e.b.b.d();
            case 4:
                return com.applovin.exoplayer2.e.i.a_2.b();
            default:
                return com.applovin.exoplayer2.e.j.a_2.d();
        }
    }

    @Override
    public final Object parse(JsonReader jsonReader) {
        return ReportJsonParser.parseObject(jsonReader);
    }

    @Override
    public final void handle(ValueProvider provider) {
    }

    @Override
    public final g_2 fromBundle(Bundle bundle) {
        switch (this.mode) {
            case 2:
                return com.applovin.exoplayer2.b.d_2.b(bundle);
            default:
                return ad_2.b(bundle);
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

    @Override // androidx.constraintlayout.core.state.Interpolator
    public final float getInterpolation(float fraction) {
        // Mode 0 uses one easing curve, and every other mode uses the other.
        switch (this.mode) {
            case 0:
                return Transition.d(fraction);
            default:
                return Transition.e(fraction);
        }
    }

    @Override // com.facebook.internal.l_2.a_2
    public final void h(boolean enabled) {
        switch (this.mode) {
            case 7:
                FacebookSdk.e(enabled);
                return;
            default:
                // For modes other than 7, a disabled callback does nothing. When enabled, the task
                // is submitted only while SafeGuard has not disabled FeatureIntegrity.
                if (enabled) {
                    FeatureIntegrity feature = FeatureIntegrity.INSTANCE;
                    if (!SafeGuard.isDisabled(FeatureIntegrity.class)) {
                        try {
                            a0_2 task = new a0_2(3);
                            g0_2 utility = g0_2.a;
                            try {
                                // A failure to submit the task to the executor is ignored, while
                                // other throwables go to SafeGuard so the feature can be switched
                                // off.
                                FacebookSdk.getExecutor().execute(task);
                                return;
                            } catch (Exception ignored) {
                                return;
                            }
                        } catch (Throwable th) {
                            SafeGuard.handleThrowable(FeatureIntegrity.class, th);
                            return;
                        }
                    }
                    return;
                }
                return;
        }
    }
}
