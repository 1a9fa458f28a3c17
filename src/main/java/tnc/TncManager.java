/*
 * Builds one HTTP client from Builder settings and starts TNC configuration for a config id. The
 * constructor fixes the timeouts and interceptors. init then prepares the probe for that id once,
 * under the probe's lock. Depending on the process, init also loads and refreshes the config task
 * from TncRegistry. The two build methods wrap the same client in request objects.
 */
package tnc;

import android.content.Context;
import android.content.SharedPreferences;

import app.client.HttpClient;
import app.common.Logger;
import app.common.MainProcessChecker;
import app.http.HttpConfig;
import app.http.Interceptor;
import app.request.RequestConfig;
import app.request.Settings2;
import app.tnc.LogInterceptor;
import app.tnc.TncConfigStore;
import app.tnc.TncProbe;
import app.tnc.TncRegistry;
import app.util.ProcessUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Tnc Configuration Provider
 */
public final class TncManager {


    public final HttpClient client;
    public LogInterceptor loggingInterceptor;
    /**
     * Set by init; zero until then.
     */
    public int configId;

    public TncManager(Builder builder) {

        HttpConfig.Builder httpBuilder = new HttpConfig.Builder();
        // Builder values are taken as milliseconds; checkTimeoutMillis turns a value in another
        // unit into such a number.
        httpBuilder.connectTimeout = builder.connectTimeout;
        httpBuilder.connectTimeoutUnit = TimeUnit.MILLISECONDS;
        httpBuilder.writeTimeout = builder.writeTimeout;
        httpBuilder.writeTimeoutUnit = TimeUnit.MILLISECONDS;
        httpBuilder.readTimeout = builder.readTimeout;
        httpBuilder.readTimeoutUnit = TimeUnit.MILLISECONDS;
        // When enabled, the logging interceptor is added before the caller's interceptors, which
        // follow in list order.
        if (builder.interceptorEnabled) {
            loggingInterceptor = new LogInterceptor();
            httpBuilder.interceptors.add(loggingInterceptor);
        }
        if (builder.interceptors != null && builder.interceptors.size() > 0) {
            for (Interceptor interceptor : builder.interceptors) {
                httpBuilder.interceptors.add(interceptor);
            }
        }
        this.client = new HttpClient(httpBuilder);
    }


    /**
     * @param context application context
     * @param init    whether to refresh TNC in a process that is not the main one
     */
    public final void init(Context context, boolean init, com.bytedance.sdk.openadsdk.i.c_2 settings) {
        configId = settings.a();
        if (loggingInterceptor != null)
            loggingInterceptor.configId = configId;

        TncProbe tncProbe = TncRegistry.getInstance().getProbe(configId);
        tncProbe.enabled = true;
        TncRegistry.getInstance().getProbe(configId).settings = settings;
        TncProbe initProbe = TncRegistry.getInstance().getProbe(configId);
        boolean isMainProcess = MainProcessChecker.isMainProcess(context);
        // The initialized flag is tested and set while holding the probe's lock, so concurrent
        // init calls sharing the same probe object set it up only once.
        synchronized (initProbe) {
            if (!initProbe.initialized) {
                initProbe.context = context;
                initProbe.isMainProcess = isMainProcess;
                initProbe.configStore = new TncConfigStore(context, initProbe.configId, isMainProcess);
                // Only the main process reads the stored probe command and version; in other
                // processes these keep whatever values the probe already had.
                if (isMainProcess) {
                    SharedPreferences sharedPreferences =
                            initProbe.context.getSharedPreferences(initProbe.getPrefsName(), 0);
                    initProbe.probeCmd = sharedPreferences.getInt("tnc_probe_cmd", 0);
                    initProbe.probeVersion = sharedPreferences.getLong("tnc_probe_version", 19700101000L);
                }
                Logger.debug("TNCManager", "initTnc, isMainProc: " + isMainProcess + " probeCmd: "
                        + initProbe.probeCmd + " probeVersion: " + initProbe.probeVersion);
                initProbe.handler = TncRegistry.getInstance().getTask(initProbe.configId, initProbe.context);
                initProbe.initialized = true;
            }
        }

        String processName = ProcessUtils.getProcessName(context);
        // A process name ending in :push or :pushservice counts as a push process; a null name
        // never does.
        boolean isPushProcess =
                processName != null && (processName
                        .endsWith(":push") || processName.endsWith(":pushservice"));
        // Push processes always load and refresh here; other non-main processes do so only when
        // init is true. For example, a :push process with init false refreshes, while a :sync
        // process with init false does not.
        if (isPushProcess || !MainProcessChecker.isMainProcess(context) && init) {
            TncRegistry.getInstance().getTask(configId, context).loadConfig();
            TncRegistry.getInstance().getTask(configId, context).refresh(false);
        }
        if (!MainProcessChecker.isMainProcess(context)) {
            return;
        }
        // The early return above stops every non-main process, so only the main process reaches
        // this load and refresh.
        TncRegistry.getInstance().getTask(configId, context).loadConfig();
        TncRegistry.getInstance().getTask(configId, context).refresh(false);

    }

    /**
     * @return request config
     */
    public final RequestConfig buildDefaultConfig() {
        // Each call wraps the one shared client, so every request config shares its timeouts and
        // interceptors.
        return new RequestConfig(client);
    }

    /**
     * @return settings
     */
    public final Settings2 buildSettings() {
        return new Settings2(client);
    }


    public static final class Builder {

        /**
         * Each timeout defaults to 10000 ms, and logging is on by default.
         */
        public int connectTimeout = 10000;
        public int readTimeout = 10000;
        public int writeTimeout = 10000;
        public boolean interceptorEnabled = true;

        public final ArrayList<Interceptor> interceptors = new ArrayList<>();

        /**
         * Validates a timeout and converts it to whole milliseconds, checking a negative value
         * first, then a null unit, then a result above Integer.MAX_VALUE, and all three throw. A
         * positive value that rounds down to 0 ms, such as 500 MICROSECONDS, throws as too small,
         * while 0 itself returns 0; 3 SECONDS returns 3000.
         */
        public static int checkTimeoutMillis(long timeout, TimeUnit unit) {
            if (timeout < 0) {
                throw new IllegalArgumentException("timeout < 0");
            }
            if (unit == null) {
                throw new NullPointerException("unit == null");
            }
            long millis = unit.toMillis(timeout);
            if (millis > java.lang.Integer.MAX_VALUE) {
                throw new IllegalArgumentException("timeout too large.");
            }
            if (millis == 0 && timeout > 0) {
                throw new IllegalArgumentException("timeout too small.");
            }
            return (int) millis;
        }

    }

}
