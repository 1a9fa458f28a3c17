package androidx.constraintlayout.core.state;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.JsonReader;

import com.alsato.boost.appmanager.ui.activity.AppManagerActivity;
import com.google.android.material.tabs.TabLayout;

import app.license.MessageDispatcher;

import java.io.IOException;
import java.util.Map;

/**
 * As in the sibling class, mode picks the behaviour for the methods that switch on it. Methods
 * without a switch act the same for every mode.
 */
public final class d_2 implements com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy, MessageDispatcher.Receiver {
    // Selects which of the callback behaviours this instance provides.
    public final int mode;

    public d_2(int i) {
        this.mode = i;
    }

    public final Object[] a(Uri uri, Map map) {
        switch (this.mode) {
            case 6:
            case 7:
            case 8:
            default:
                // SDK internal: no app effect
                return null;
        }
    }

    public final void accept(Object obj) {
        // SDK internal: no app effect
    }

    public final float getInterpolation(float fraction) {
        // SDK internal: no app effect
        return fraction;
    }

    public final Object create(Object container) {
        switch (this.mode) {
            case 0:
            default:
                // SDK internal: no app effect
                return null;
        }
    }

    @Override // TabLayoutMediator.TabConfigurationStrategy: the app manager's sort tabs get
    // their custom views after the mediator attaches.
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
    }

    public final Object[] createExtractors() {
        switch (this.mode) {
            case 6:
            case 7:
            case 8:
            default:
                // SDK internal: no app effect
                return null;
        }
    }

    public final Object parse(JsonReader jsonReader) throws IOException {
        // SDK internal: no app effect
        jsonReader.skipValue();
        return null;
    }

    public final String getValue(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // When there is no application info, this returns an empty string rather than null.
        return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
    }

    public final Object fromBundle(Bundle bundle) {
        switch (this.mode) {
            case 3:
            case 4:
            default:
                // SDK internal: no app effect
                return null;
        }
    }

    public final void h(boolean enabled) {
        switch (this.mode) {
            case 11:
            default:
                // SDK internal: no app effect
                return;
        }
    }

    public final void invoke(Object obj, Object flags) {
        // SDK internal: no app effect
    }

    public final Object apply(Object obj) {
        // Each call advances the cursor by one row and reports whether a row was there, so a
        // caller can loop until it returns false.
        return Boolean.valueOf(((Cursor) obj).moveToNext());
    }

    public final Object then(Object obj) {
        // SDK internal: no app effect
        return null;
    }
}
