/*
 * Looks up two device identifiers for the billing code: the Firebase Analytics app instance id,
 * and the Google Play advertising id. The Firebase id is cached in a shared singleton after the
 * first successful lookup, while the advertising id is read fresh on each call. Both lookups
 * block, so callers run them off the main thread. The Firebase lookup waits on a latch for an
 * asynchronous task. FetchListener is the main-thread callback shape that billing code implements
 * to learn how an id fetch ended.
 */
package app.license;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.core2.ThLogger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class AdvertisingIds {
    public static final ThLogger LOG = new ThLogger("GoogleIdUtility");
    /**
     * Volatile, so the double-checked locking in getInstance sees a fully built instance; every
     * caller shares it and its cached id.
     */
    public static volatile AdvertisingIds INSTANCE = null;

    /*
     * firebase user id
     */
    public String gaid;

    @NonNull
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @NonNull
    public static AdvertisingIds getInstance() {
        if (INSTANCE == null) {
            synchronized (AdvertisingIds.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AdvertisingIds();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * !!注意, 该方法会阻塞线程, 需要跑在子线程
     */
    @WorkerThread
    public final String queryFirebaseUserId(@NonNull Context context) {
        // Only a null cache starts a lookup; once a result has arrived, later calls return it at
        // once.
        if (gaid == null) {
            try {
                final CountDownLatch gaidQueryFuture = new CountDownLatch(1);
                LOG.logDebugText("===> begin query firebase userid ");
                // The completion listener of a Play services task runs on the main thread by
                // default, so awaiting it on the main thread would only stall for the full
                // timeout.
                FirebaseAnalytics.getInstance(context).getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (task.isSuccessful()) {
                            gaid = task.getResult();
                        }
                        LOG.logDebugText(new StringBuilder("firebase userid: ").append(gaid).toString());
                        gaidQueryFuture.countDown();
                    }
                });
                // Waits at most two seconds. On timeout the method returns whatever gaid holds
                // then, which is null if no result came yet. A late result still fills the cache
                // for the next call.
                gaidQueryFuture.await(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                LOG.logError(null, e);
            }
        }

        return gaid;
    }

    @WorkerThread
    public static String fetchAdvertisingId(@NonNull Context appContext) {
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
        } catch (Exception e) {
            LOG.logError(null, e);
        }
        // A lookup that throws, or yields no info, gives the empty string rather than null.
        return adInfo != null ? adInfo.getId() : "";
    }

    public interface FetchListener {
        @MainThread
        void onSuccess(@NonNull String gaid, String profileId);
        @MainThread
        void onFailure(String profileId);
    }
}
