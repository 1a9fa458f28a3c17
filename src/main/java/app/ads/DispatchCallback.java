package app.ads;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.applovin.exoplayer2.an_2;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.tasks.AdType;
import eventcontext.EventContext;
import eventstore.SqliteEventStore;

/**
 * One class serves several unrelated callback interfaces; which fields mean what depends on the
 * constructor call that built it.
 */
public final class DispatchCallback implements MaxAppOpenAdProvider.AdmobAppOpenAdLoader.AdmobAppOpenAdListener,
        OnPaidEventListener,
        com.applovin.exoplayer2.l.p_2.b,
        com.applovin.exoplayer2.l.p_2.a_2,
        SqliteEventStore.DatabaseFunction {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DispatchCallback(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object apply(Object obj) {
        SqliteEventStore eventStore = (SqliteEventStore) this.target;
        SQLiteDatabase database = (SQLiteDatabase) obj;
        EventContext eventContext = (EventContext) this.argument;
        Long contextId = SqliteEventStore.getContextId(database, eventContext);
        if (contextId == null) {
            return Boolean.FALSE;
        }
        Cursor cursor = eventStore.getDatabase().rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[]{contextId.toString()});
        try {
            // moveToNext is true only when the LIMIT 1 query returned a row.
            return cursor.moveToNext();
        } finally {
            cursor.close();
        }
    }

    @Override
    public final void invoke(Object obj) {
        // kind 3 selects one dispatch; every other kind falls through to the default branch.
        switch (this.kind) {
            case 3:
                com.applovin.exoplayer2.a.a_2.R((com.applovin.exoplayer2.a.b.a_2) this.target, (com.applovin.exoplayer2.c.e_2) this.argument, (com.applovin.exoplayer2.a.b) obj);
                return;
            default:
                com.applovin.exoplayer2.a.a_2.E((com.applovin.exoplayer2.a.b.a_2) this.target, (String) this.argument, (com.applovin.exoplayer2.a.b) obj);
                return;
        }
    }

    @Override
    public final void invoke(Object obj, com.applovin.exoplayer2.l.m_2 flags) {
        com.applovin.exoplayer2.a.a_2.M((com.applovin.exoplayer2.a.a_2) this.target, (an_2) this.argument, (com.applovin.exoplayer2.a.b) obj, flags);
    }

    @Override
    public final void onPaidEvent(AdValue adValue) {
        // Only acts while a show listener is set on the loader; paid events arriving after it is
        // cleared are dropped.
        MaxAppOpenAdProvider.AdmobAppOpenAdLoader.AdmobAppOpenAdListener admobAppOpenAdListener = ((MaxAppOpenAdProvider.AdmobAppOpenAdLoader) this.target).listener;
        if (admobAppOpenAdListener != null) {
            // The listener is assumed to be the DispatchCallback that showAd builds, carrying the
            // provider as target and the scene as argument.
            DispatchCallback dispatchCallback = (DispatchCallback) admobAppOpenAdListener;
            MaxAppOpenAdProvider maxAppOpenAdProvider = (MaxAppOpenAdProvider) dispatchCallback.target;
            String scene = (String) dispatchCallback.argument;
            AppOpenAd appOpenAd = (AppOpenAd) this.argument;
            ResponseInfo responseInfo = appOpenAd.getResponseInfo();
            String responseId = responseInfo.getResponseId();
            String adUnitId = appOpenAd.getAdUnitId();
            double valueMicros = ((double) adValue.getValueMicros()) * 1.0d;
            AdType adFormat = AdType.AppOpen;
            String precision;
            // Precision codes map to names: 1 estimated, 2 publisher_defined, 3 exact, anything
            // else undefined.
            switch (adValue.getPrecisionType()) {
                case 1:
                    precision = "estimated";
                    break;
                default:
                    precision = "undefined";
                    break;
                case 2:
                    precision = "publisher_defined";
                    break;
                case 3:
                    precision = "exact";
                    break;
            }
            // Micros become currency units, e.g. 1500000 micros reports 1.5.
            MaxIlrdReporter.reportAdmobIlrd(maxAppOpenAdProvider.appContext, adFormat, responseId, "app_open_unit", adUnitId, valueMicros / 1000000.0d, precision, scene, maxAppOpenAdProvider.config);
        }
    }
}
