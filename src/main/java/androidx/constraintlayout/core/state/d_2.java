package androidx.constraintlayout.core.state;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.JsonReader;

import com.applovin.exoplayer2.am_2;
import com.applovin.exoplayer2.e.b0_2;
import com.applovin.exoplayer2.e.i.ac_2;
import com.applovin.exoplayer2.e.l_2;
import com.applovin.exoplayer2.g_2;
import com.applovin.exoplayer2.l.h_2;
import com.applovin.exoplayer2.l.m_2;
import com.applovin.exoplayer2.l.p_2;
import com.facebook.FacebookSdk;
import com.alsato.boost.appmanager.ui.activity.AppManagerActivity;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;

import components.ComponentContainer;
import components.ComponentFactory;
import app.core2.ThLogger;
import featurehook.FeatureHook;
import jsonencoding.JsonEncoder;
import app.license.MessageDispatcher;
import persistence.EventStore;
import reportdata.BuildIdInfo;
import reportjson.ReportJsonParser;
import safety.SafeGuard;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

/**
 * As in the sibling class, mode picks the behaviour for the methods that switch on it. Methods
 * without a switch act the same for every mode.
 */
public final class d_2 implements Interpolator, p_2.b, g_2.a_2, h_2, l_2, com.facebook.internal.l_2.a_2, com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy, EventStore.Function, ReportJsonParser.ObjectParser, SuccessContinuation, MessageDispatcher.Receiver, ComponentFactory {
    // Selects which of the callback behaviours this instance provides.
    public final int mode;

    public d_2(int i) {
        this.mode = i;
    }

    @Override // com.applovin.exoplayer2.e.l_2
    public final com.applovin.exoplayer2.e.h_2[] a(Uri uri, Map map) {
        // Each branch returns through the same call with this instance, and the actual extractors
        // come from createExtractors for the current mode.
        switch (this.mode) {
            case 6:
                return b0_2.a(this, uri, map);
            case 7:
                return b0_2.a(this, uri, map);
            case 8:
                return b0_2.a(this, uri, map);
            default:
                return b0_2.a(this, uri, map);
        }
    }

    @Override
    public final void accept(Object obj) {
        ((com.applovin.exoplayer2.d.g_2.a_2) obj).b();
    }

    @Override // androidx.constraintlayout.core.state.Interpolator
    public final float getInterpolation(float fraction) {
        return Transition.a(fraction);
    }

    @Override
    public final Object create(ComponentContainer container) {
        switch (this.mode) {
            case 0:
                // Mode 0 supplies a shared scheduled executor and ignores the container, while
                // other modes build through the installations registrar.
                return (ScheduledExecutorService) ExecutorsRegistrar.c.get();
            default:
                return FirebaseInstallationsRegistrar.a(container);
        }
    }

    @Override // TabLayoutMediator.TabConfigurationStrategy: the app manager's sort tabs get
    // their custom views after the mediator attaches.
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        ThLogger log = AppManagerActivity.LOG;
    }

    @Override // com.applovin.exoplayer2.e.l_2
    public final com.applovin.exoplayer2.e.h_2[] createExtractors() {
        // Modes 6, 7 and 8 each select their own extractor set, and any other mode uses the
        // default.
        switch (this.mode) {
            case 6:
                return com.applovin.exoplayer2.e.c.b.e();
            case 7:
                return com.applovin.exoplayer2.e.g.e_2.e();
            case 8:
                return ac_2.e();
            default:
                return b0_2.b();
        }
    }

    @Override
    public final Object parse(JsonReader jsonReader) throws IOException {
        JsonEncoder encoder = ReportJsonParser.JSON_ENCODER;
        jsonReader.beginObject();
        String arch = null;
        String libraryName = null;
        String buildId = null;
        // Unknown keys are skipped so that additional fields do not break parsing. A repeated key
        // simply overwrites the earlier value.
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            switch (nextName) {
                case "arch":
                    arch = jsonReader.nextString();
                    if (arch == null) {
                        throw new NullPointerException("Null arch");
                    }
                    break;
                case "buildId":
                    buildId = jsonReader.nextString();
                    if (buildId == null) {
                        throw new NullPointerException("Null buildId");
                    }
                    break;
                case "libraryName":
                    libraryName = jsonReader.nextString();
                    if (libraryName == null) {
                        throw new NullPointerException("Null libraryName");
                    }
                    break;
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
        // Each missing field adds its name with a leading space. For example, if only arch is
        // present, the message reads "Missing required properties: libraryName buildId".
        String missing = "";
        if (arch == null) {
            missing = " arch";
        }
        if (libraryName == null) {
            missing = missing.concat(" libraryName");
        }
        if (buildId == null) {
            missing = android.support.v4.media.b.y(missing, " buildId");
        }
        // The object is built only when all three fields were seen. Otherwise the method fails and
        // lists every absent field, not just the first one.
        if (missing.isEmpty()) {
            return new BuildIdInfo(arch, libraryName, buildId);
        }
        throw new IllegalStateException("Missing required properties:".concat(missing));
    }

    @Override
    public final String getValue(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // When there is no application info, this returns an empty string rather than null.
        return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
    }

    @Override
    public final g_2 fromBundle(Bundle bundle) {
        switch (this.mode) {
            case 3:
                return com.applovin.exoplayer2.ac_2.b(bundle);
            case 4:
                return am_2.b(bundle);
            default:
                return com.applovin.exoplayer2.h.a.a_2.b(bundle);
        }
    }

    @Override // com.facebook.internal.l_2.a_2
    public final void h(boolean enabled) {
        switch (this.mode) {
            // Only mode 11 forwards the flag to the SDK. Any other mode starts the hook when
            // enabled, unless SafeGuard has disabled it.
            case 11:
                FacebookSdk.g(enabled);
                return;
            default:
                if (enabled) {
                    FeatureHook hook = FeatureHook.INSTANCE;
                    if (!SafeGuard.isDisabled(FeatureHook.class)) {
                        try {
                            // The flag is set before start, so it stays true even if start throws,
                            // and that throwable is handed to SafeGuard.
                            FeatureHook.enabled = true;
                            FeatureHook.INSTANCE.start();
                            return;
                        } catch (Throwable th) {
                            SafeGuard.handleThrowable(FeatureHook.class, th);
                            return;
                        }
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public final void invoke(Object obj, m_2 flags) {
        com.applovin.exoplayer2.a.a_2.i0((com.applovin.exoplayer2.a.b) obj, flags);
    }

    @Override
    public final Object apply(Object obj) {
        // Each call advances the cursor by one row and reports whether a row was there, so a
        // caller can loop until it returns false.
        return Boolean.valueOf(((Cursor) obj).moveToNext());
    }

    @Override
    public final Task then(Object obj) {
        com.google.firebase.remoteconfig.internal.b.a_2 response = (com.google.firebase.remoteconfig.internal.b.a_2) obj;
        // The response is ignored, and this always returns a completed task with a null result.
        return Tasks.forResult(null);
    }
}
