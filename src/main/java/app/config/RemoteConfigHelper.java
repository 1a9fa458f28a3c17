package app.config;

import android.annotation.SuppressLint;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.core.CommonHelpers;
import app.core2.AppHolder;
import app.core2.ThLogger;
import app.util.AppInstallUtils;

public final class RemoteConfigHelper {

    public static final ThLogger logger = new ThLogger(ThLogger.decodeTag(""));
    public static volatile boolean ready = false;
    public static volatile long fetchTime = 0;
    public static boolean debugMode = false;
    public static boolean fetched = false;
    /** Told when remote config is ready and when a fetch brought a new version (RemoteConfigInitializer). */
    public static Listener callback;
    /** Whether onInit has been called, at start or after the first fetch. */
    public static volatile boolean onReadyCalled = false;
    /**
     * When set, remote config is reported ready at start only if "com_VersionId" already comes from
     * a fetch; otherwise after the first fetch completes.
     */
    public static boolean checkVersionId = false;
    /** The "com_VersionId" of the config last reported as refreshed; 0 or below when unknown. */
    public static long versionId = 0;

    @SuppressLint("StaticFieldLeak")
    public static FirebaseRemoteConfig remoteConfig;

    public interface Listener {
        /** Remote config can be read: set up the controller and tell the start-up modules. */
        void onInit();

        /** New values were fetched and activated. */
        void refresh();
    }

    public static long getLong(String key) {
        long result = 0L;
        if (isReady()) {
            key = resolveKey(key);
            if (hasKey(key)) {
                result = remoteConfig.getLong(key);
            }
        } else {
            String msg = "Frc is not ready. Key:" + key;
            logger.logDebugText(msg);
        }
        return result;
    }

    public static boolean hasKey(String key) {
        boolean result = false;
        if (isReady()) {
            // A key is known when it has a fetched or an in-app default value
            result = remoteConfig.getValue(key).getSource() != FirebaseRemoteConfig.VALUE_SOURCE_STATIC;
        } else {
            CommonHelpers.logInfo("Frc is not ready. Key:", key, logger);
        }
        return result;
    }

    public static String resolveKey(String key) {
        if (AppInstallUtils.isDebugMode(AppHolder.application)) {
            String testKey = "test_" + key;
            if (hasKey(testKey)) {
                key = testKey;
            }
        }
        return key;
    }

    public static boolean isReady() {
        boolean result = remoteConfig != null && ready;
        return result;
    }

    public static void fetchConfig() {
        remoteConfig
                .fetch()
                .onSuccessTask(fetched -> remoteConfig.activate())
                .addOnCompleteListener(RemoteConfigHelper::onFetchComplete);
    }

    private static void onFetchComplete(Task<Boolean> task) {
        ThLogger log = logger;
        log.logDebugText("Fetch and activate complete. Result: " + task.isSuccessful());
        // The first completion always triggers onReady, whatever the fetch result. After that,
        // only successful fetches are treated as refreshes.
        if (!onReadyCalled) {
            log.logDebugText("OnReady callback hasn't called. Call onReady callback");
            if (callback != null) {
                callback.onInit();
            }
            onReadyCalled = true;
        } else if (task.isSuccessful()) {
            synchronized (RemoteConfigHelper.class) {
                log.logDebugText("==> onFrcRefreshed");
                long newVersionId = getLong("com_VersionId");
                // A version of zero or below counts as unknown, so a refresh is reported then.
                // Otherwise it is reported only when the fetched version id differs from the
                // stored one.
                if (versionId <= 0L || versionId != newVersionId) {
                    versionId = newVersionId;
                    if (callback != null) {
                        callback.refresh();
                    }
                }
            }
        }
    }
}
