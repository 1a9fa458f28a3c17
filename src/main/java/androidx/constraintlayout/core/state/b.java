package androidx.constraintlayout.core.state;

import app.core.RegionalConfigKey;
import ah.CrashlyticsReportJsonTransform;
import d4.AppEventsTracker;
import d4.ScheduledMonitor;
import safety.SafeGuard;
import app.event.Encoding;
import app.event.ExceptionCallback;
import app.util2.ForegroundServiceStarter;
import applock.AppLockManager;
import ki.LibraryVersionComponent;
import app.core2.AppHolder;
import app.core2.CrashReporter;
import app.core2.ThLogger;
import y3.RestrictionManager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.JsonReader;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.applovin.exoplayer2.ab_2;
import com.applovin.exoplayer2.aj_2;
import com.applovin.exoplayer2.aq;
import com.applovin.exoplayer2.ba_2;
import com.applovin.exoplayer2.d.g0_2;
import com.applovin.exoplayer2.d.h_2;
import com.applovin.exoplayer2.e.b0_2;
import com.applovin.exoplayer2.e.i.w_2;
import com.applovin.exoplayer2.e.l_2;
import com.applovin.exoplayer2.g_2;
import com.applovin.exoplayer2.h.ac_2;
import com.applovin.exoplayer2.j.i_2;
import com.applovin.exoplayer2.x_2;
import com.facebook.FacebookSdk;
import com.alsato.boost.applock.ui.activity.AppLockMainActivity;
import com.alsato.boost.main.ui.activity.PrivacyPolicyActivity;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.perf.FirebasePerfRegistrar;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import pe.SQLiteEventStore;

import rg.ComponentContainer;
import rg.ComponentFactory;
import rg.ComponentRegistrarProcessor;
import rg.Lazy;

import sg.UiExecutor;

/**
 * Shared stateless callback implementation; {@code kind} selects which handler runs.
 */
public final class b implements Interpolator, g_2.a_2, h_2.a_2, com.applovin.exoplayer2.g.e.g_2.a_2, l_2, com.facebook.internal.l_2.a_2, CrashReporter.CrashListener, ForegroundServiceStarter.ResultCallback, RegionalConfigKey.Condition, SwipeRefreshLayout.OnRefreshListener, ExceptionCallback, SQLiteEventStore.Function, LibraryVersionComponent.VersionExtractor, ComponentRegistrarProcessor, CrashlyticsReportJsonTransform.ObjectParser, ComponentFactory {
    /**
     * Selects which branch each interface method runs; the object holds no other state.
     */
    public final int kind;

    public b(int i) {
        this.kind = i;
    }

    /**
     * Returns the registrar's components without filtering or wrapping them.
     */
    @Override
    public List getComponents(ComponentRegistrar componentRegistrar) {
        return componentRegistrar.getComponents();
    }

    @Override
    public com.applovin.exoplayer2.e.h_2[] a(Uri uri, Map map) {

        // Both branches call the same factory, so kind does not change the result here.
        switch (kind) {
            case 9 -> {
                return b0_2.a(this, uri, map);
            }
            default -> {
                return b0_2.a(this, uri, map);
            }
        }
    }

    @Override
    public Object apply(Object object) {
        Cursor cursor = (Cursor) object;
        Encoding encoding = SQLiteEventStore.PROTOBUF_ENCODING;
        // Reads the first column of the next row as a long, or returns null when the cursor has no
        // more rows.
        return !cursor.moveToNext() ? null : Long.valueOf(cursor.getLong(0));
    }

    @Override
    public Object createComponents(ComponentContainer container) {

        // Kind 0 always returns the shared UI executor; other kinds build performance monitoring
        // components.
        switch (kind) {
            case 0 -> {
                Lazy<ScheduledExecutorService> lazyExecutor = ExecutorsRegistrar.a;
                return UiExecutor.INSTANCE;
            }
            default -> {
                return FirebasePerfRegistrar.a(container);
            }
        }
    }

    /**
     * Errors passed here are discarded on purpose.
     */
    @Override
    public void onError(Exception exc) {
    }

    @Override
    public com.applovin.exoplayer2.e.h_2[] createExtractors() {

        switch (kind) {
            case 9 -> {
                return com.applovin.exoplayer2.e.h.c_2.b();
            }
            default -> {
                return w_2.b();
            }
        }
    }

    @Override
    public Object readJson(JsonReader jsonReader) {
        return CrashlyticsReportJsonTransform.parse(jsonReader);
    }

    @Override
    public boolean isPermissionGranted() {
        return RegionalConfigKey.checkPermission(AppHolder.application);
    }

    @Override
    public boolean evaluate(int i, int i2, int i3, int i4, int i5) {

        switch (kind) {
            case 8 -> {
                return com.applovin.exoplayer2.e.f.d_2.f(i, i2, i3, i4, i5);
            }
            default -> {
                return com.applovin.exoplayer2.g.e.g_2.c(i, i2, i3, i4, i5);
            }
        }
    }

    @Override
    public String getInstallerName(Context context) {
        // Installer name is null for sideloaded apps; that case returns an empty string instead.
        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        if (installerPackageName != null) {
            return FirebaseCommonRegistrar.a(installerPackageName);
        }
        return "";
    }

    @Override
    public g_2 fromBundle(Bundle bundle) {

        switch (kind) {
            case 3 -> {
                return ab_2.c_2.b(bundle);
            }
            case 4 -> {
                return aj_2.c(bundle);
            }
            case 5 -> {
                return aq.b(bundle);
            }
            case 6 -> {
                return ba_2.a_2.b(bundle);
            }
            case 12 -> {
                return ac_2.b(bundle);
            }
            case 13 -> {
                return i_2.b(bundle);
            }
            case 14 -> {
                return com.applovin.exoplayer2.m.b.b(bundle);
            }
            case 15 -> {
                return com.applovin.exoplayer2.p_2.b(bundle);
            }
            default -> {
                return x_2.c(bundle);
            }
        }
    }

    /**
     * Only a failed start is logged; a successful start returns with nothing logged.
     */
    @Override
    public void onServiceStarted(boolean z) {

        switch (kind) {
            case 21 -> {
                if (!z) {
                    AppLockManager.LOG.logError("Stop ApplockMonitorService, failed to start AppLockMonitorService", null);
                } else {
                    ThLogger thLogger = AppLockManager.LOG;
                    return;
                }
            }
            default -> {
                if (!z) {
                    AppLockMainActivity.LOGGER.logError("Failed to start AppLockMonitorService", null);
                } else {
                    ThLogger thLogger2 = AppLockMainActivity.LOGGER;
                    return;
                }
            }
        }
    }

    @Override
    public float getInterpolation(float f) {

        switch (kind) {
            case 0 -> {
                return Transition.c(f);
            }
            default -> {
                return Transition.h(f);
            }
        }
    }

    @Override
    public void h(boolean z) {

        // Kind 17 forwards the flag to the SDK, 18 enables restriction handling, others start app
        // event tracking; a false flag does nothing for 18 and others.
        switch (kind) {
            case 17 -> {
                FacebookSdk.a(z);
                return;
            }
            case 18 -> {
                if (z) {
                    RestrictionManager restrictionManager = RestrictionManager.INSTANCE;
                    // The guard skips a class already marked as crashing, and any throwable is
                    // reported to it rather than rethrown.
                    if (!SafeGuard.isCrashing(RestrictionManager.class)) {
                        try {
                            RestrictionManager.enabled = true;
                            RestrictionManager.INSTANCE.initialize();
                        } catch (Throwable th) {
                            SafeGuard.handleError(RestrictionManager.class, th);
                        }
                    }
                    return;
                }
                return;
            }
            default -> {
                if (z) {
                    AtomicBoolean started = AppEventsTracker.started;
                    Class cls = AppEventsTracker.class;
                    synchronized (cls) {
                        if (!SafeGuard.isCrashing(cls)) {
                            try {
                                // getAndSet keeps tracking from starting twice even if this runs
                                // again.
                                if (!AppEventsTracker.started.getAndSet(true)) {
                                    if (FacebookSdk.getAutoLogAppEventsEnabled()) {
                                        AppEventsTracker.startTracking();
                                    }
                                    int i = ScheduledMonitor.tickCount;
                                    if (!SafeGuard.isCrashing(ScheduledMonitor.class)) {
                                        try {
                                            // Starts the monitor at once and repeats it every 500
                                            // milliseconds.
                                            ScheduledMonitor.executor.scheduleAtFixedRate(ScheduledMonitor.task, 0L, 500, TimeUnit.MILLISECONDS);
                                        } catch (Throwable th2) {
                                            SafeGuard.handleError(ScheduledMonitor.class, th2);
                                        }
                                    }
                                }
                            } catch (Throwable th3) {
                                SafeGuard.handleError(cls, th3);
                            }
                        }
                    }
                    return;
                }
                return;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Refresh does nothing beyond reading the logger.
        ThLogger thLogger = PrivacyPolicyActivity.LOG;
    }

    @Override
    public void release() {
        g0_2.a();
    }
}
