/*
 * Wires and refreshes the remote-config singleton as a fetch listener. onInit builds the parser,
 * value converter, key resolver, condition matcher and evaluator around the component's
 * ConditionContext, loads placeholders and records the first init time. It then sets ready,
 * notifies the application's lifecycle hooks and applies event filters. refresh does nothing until
 * ready is true. After that it clears the parsed-value caches, lets the parser prepare, sends one
 * analytics event per configured key, reloads placeholders and notifies the hooks. Both methods
 * end by reapplying the event whitelist or blacklist.
 */
package app.config;

import android.content.SharedPreferences;

import analytics.Analytics;
import app.core2.AppHolder;
import app.init.InitTask;
import app.push2.ApplicationAwareInitializer;
import strings.StringUtils;

import com.alsato.boost.application.MainApplication;

import java.util.ArrayList;

public final class RemoteConfigInitializer implements RemoteConfigHelper.Listener {
    public final ConfigComponent component;

    public RemoteConfigInitializer(RemoteConfigComponent component) {
        this.component = component;
    }

    public final void onInit() {
        RemoteConfigLogger.logger.logDebugText("");
        RemoteConfigComponent config2 = (RemoteConfigComponent) this.component;
        RemoteConfigProvider remoteConfigProvider = new RemoteConfigProvider();
        PrefsManager remoteConfig = PrefsManager.getInstance();
        ConditionContext storage = config2.storage;
        // The converter must exist before the evaluator, whose constructor takes it, and all
        // fields must be assigned before updatePlaceholders reads them.
        ValueResolver valueConverter = new ValueResolver(storage.randomNumber);
        remoteConfig.storage = storage;
        remoteConfig.parser = remoteConfigProvider;
        remoteConfig.valueConverter = valueConverter;
        remoteConfig.source = new ConditionKeyResolver(remoteConfig.keyPredicate);
        remoteConfig.placeholders = new RemoteConfigConditionMatcher(storage);
        remoteConfig.placeholders.configSource = new RemoteConfigAccessor2(remoteConfig);
        remoteConfig.evaluator = new ConfigLookup(remoteConfig.valueConverter, storage);
        remoteConfig.valueConverter.emptyString = "";
        remoteConfig.updatePlaceholders();
        recordFirstInitTime();
        // Set only after every field above is assigned, so getters never run against a half-wired
        // object. The hooks run after it so they can read real values.
        remoteConfig.ready = true;
        MainApplication application = ((ApplicationAwareInitializer) config2.applicationProvider).mApplication;
        for (InitTask hook : application.lifecycleHooks) {
            hook.onRemoteConfigReady(application);
        }
        PrefsManager.applyEventFilters(config2.remoteConfig);
    }

    public final void refresh() {
        RemoteConfigLogger.logger.logDebugText("");
        RemoteConfigComponent config2 = (RemoteConfigComponent) this.component;
        if (PrefsManager.getInstance().ready) {
            PrefsManager remoteConfig = PrefsManager.getInstance();
            // Caches are cleared before the parser is prepared, so getters stop returning objects
            // parsed from the previous configuration.
            remoteConfig.valueCache.clear();
            remoteConfig.arrayCache.clear();
            if (remoteConfig.parser != null) {
                remoteConfig.parser.prepare();
            }
            PrefsManager remoteConfig2 = PrefsManager.getInstance();
            // Each entry of com_SendEventKeys becomes an event named key-value. A dotted entry
            // such as "a.b.c" reads object "a" and walks b then c through resolveJsonPath. A plain
            // key reads its string, with "null" as the default.
            String[] stringArray = remoteConfig2.getStringArray(remoteConfig2.buildGlobalKey("com_SendEventKeys"));
            if (stringArray == null || stringArray.length <= 0) {
                PrefsValue.logger.logDebugText("No Event for KeyValues to send");
            } else {
                for (String config2Key : stringArray) {
                    String value = "null";
                    if (config2Key.contains(".")) {
                        String[] paths = config2Key.split("\\.");
                        // split drops trailing empty strings, so an entry like "a." gives one
                        // segment and is skipped.
                        if (paths.length < 2) {
                            continue;
                        }
                        ConfigObject configObject = remoteConfig2.getTypedValueByKey(remoteConfig2.buildGlobalKey(paths[0]), null);
                        if (configObject != null) {
                            value = PrefsValue.resolveJsonPath(configObject, paths, 1);
                        }
                    } else {
                        value = remoteConfig2.getStringByKey(remoteConfig2.buildGlobalKey(config2Key), "null");
                    }
                    String eventName = StringUtils.join(config2Key, "-", value);
                    Analytics analytics = Analytics.getInstance();
                    analytics.trackEvent(eventName, null);
                }
            }
            PrefsManager.getInstance().updatePlaceholders();
            for (InitTask hook : ((ApplicationAwareInitializer) config2.applicationProvider).mApplication.lifecycleHooks) {
                hook.onRemoteConfigRefreshed();
            }
            PrefsManager.applyEventFilters(config2.remoteConfig);
        }
    }

    /**
     * 记录初始化时间
     */
    private static void recordFirstInitTime() {
        // Writes first_init_time only when no positive value is stored, so the first recorded time
        // is kept and later inits leave it unchanged.
        SharedPreferences sharedPref = AppHolder.application.getSharedPreferences("app_remote_config", 0);
        long r3 = sharedPref == null ? 0L : sharedPref.getLong("first_init_time", 0L);
        if (r3 <= 0) {
            long currentTimeMillis = System.currentTimeMillis();
            SharedPreferences sharedPref2 = AppHolder.application.getSharedPreferences("app_remote_config", 0);
            SharedPreferences.Editor editor = sharedPref2 == null ? null : sharedPref2.edit();
            if (editor != null) {
                editor.putLong("first_init_time", currentTimeMillis);
                editor.apply();
            }
        }
    }
}
