package app.config;

import android.annotation.SuppressLint;

import java.lang.reflect.Field;

import org.json.JSONException;

import androidx.constraintlayout.core.state.d_2;
import app.core.CommonHelpers;
import app.core2.AppHolder;
import app.core2.ThLogger;
import remote.RemoteConfigClient;
import remotestore.ConfigContainer;
import remotestore.ConfigRepository;
import remotestore.ConfigValues;
import util.AppInstallUtils;

public final class RemoteConfigHelper {

    public static final ThLogger logger = new ThLogger(ThLogger.decodeTag(""));
    public static volatile boolean ready = false;
    public static volatile long fetchTime = 0;
    public static boolean debugMode = false;
    public static boolean fetched = false;
    public static Listener listener;

    @SuppressLint("StaticFieldLeak")
    public static RemoteConfigClient remoteConfig;

    public interface Listener {

    }

    public static long getLong(String key) {
        long result = 0L;
        if (isReady()) {
            key = resolveKey(key);
            if (hasKey(key)) {
                ConfigRepository handler = remoteConfig.handler;
                ConfigContainer active = handler.active;
                ConfigValues values = active.getValues();
                Long activeValue;
                if (values != null) {
                    try {
                        activeValue = values.json.getLong(key);
                    } catch (JSONException e) {
                        activeValue = null;
                    }
                } else {
                    activeValue = null;
                }
                if (activeValue != null) {
                    handler.onValueRead(active.getValues(), key);
                    result = activeValue;
                } else {
                    // Fall back to the default values
                    ConfigValues defaults = handler.defaults.getValues();
                    Long defaultValue = null;
                    if (defaults != null) {
                        try {
                            defaultValue = defaults.json.getLong(key);
                        } catch (JSONException e) {
                        }
                    }
                    if (defaultValue != null) {
                        result = defaultValue;
                    } else {
                        ConfigRepository.logMissing(key, "Long");
                    }
                }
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
            // Looks into both config caches of the client by reflection
            try {
                Field ff = RemoteConfigClient.class.getDeclaredField("");
                ff.setAccessible(true);
                ConfigContainer dp = (ConfigContainer) ff.get(remoteConfig);
                if (dp != null) {
                    ConfigValues values = dp.getValues();
                    if (values != null && values.json != null && values.json.has(key)) {
                        return true;
                    }
                }
                ff = RemoteConfigClient.class.getDeclaredField("");
                ff.setAccessible(true);
                dp = (ConfigContainer) ff.get(remoteConfig);
                if (dp != null) {
                    ConfigValues values = dp.getValues();
                    if (values != null && values.json != null && values.json.has(key)) {
                        return true;
                    }
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                logger.logError(null, e);
                result = remoteConfig.handler.getValue(key).source != 0;
            }
        } else {
            CommonHelpers.logInfo("Frc is not ready. Key:", key, logger);
        }
        return result;
    }

    public static String resolveKey(String key) {
        if (AppInstallUtils.isTestMode(AppHolder.application)) {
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
                .addOnCompleteListener(new d_2(18));
    }
}
