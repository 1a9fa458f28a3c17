/*
 * Keeps one shared analytics hub, obtained through getInstance, that forwards events and user IDs
 * to registered listeners. Events go through sendEvent, which first requires application to be
 * set. It then applies the optional whitelist and blacklist, passes the event to every event
 * listener, and finally writes a debug line when debugLogging is on. setUserId uses the same
 * application check and forwards to the profile listeners instead. The listener lists are
 * copy-on-write, so registering a listener on another thread does not disturb a dispatch already
 * in progress.
 */
package analytics;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import app.core.CommonHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core2.ThLogger;

import tracking.AnalyticsListener;

public final class Analytics {
    public static final ThLogger logger = new ThLogger(ThLogger.decodeTag(""));
    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully built
     * object.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile Analytics instance;
    public final CopyOnWriteArrayList<AnalyticsListener> profileListeners;
    public final CopyOnWriteArrayList<AnalyticsListener> eventListeners;
    public final CopyOnWriteArrayList sessionListeners;
    public final Handler mainHandler;
    public final Helper helper;
    public Application application;
    public Set<String> eventWhitelist;
    public Set<String> eventBlacklist;
    public boolean debugLogging = true;

    public Analytics() {
        this.profileListeners = new CopyOnWriteArrayList<>();
        this.eventListeners = new CopyOnWriteArrayList<>();
        this.sessionListeners = new CopyOnWriteArrayList();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.helper = this.new Helper();
    }

    /**
     * The first check runs without a lock, so later calls stay lock-free; the second check inside
     * the lock stops two racing threads from each creating an instance.
     */
    public static Analytics getInstance() {
        if (instance == null) {
            synchronized (Analytics.class) {
                if (instance == null) {
                    instance = new Analytics();
                }
            }
        }
        return instance;
    }

    public final void logEvent(String eventId, HashMap params) { sendEvent(eventId, params); }

    public final void trackEvent(String eventId, HashMap params) { sendEvent(eventId, params); }

    public final void sendEvent(String eventId, HashMap params) {
        if (application == null) {
            logger.logError("Set application first", null);
            return;
        }
        // A null set turns that filter off. The whitelist is checked first, and the blacklist only
        // sees events that passed it, so an event in both sets is still dropped.
        if (Objects.nonNull(eventWhitelist) && !eventWhitelist.contains(eventId)) {
            CommonHelpers.logInfo("EventWhitelist is enabled. Event is not in white list:  Don't track. Event: ", eventId, logger);
            return;
        } else if (Objects.nonNull(eventBlacklist) && eventBlacklist.contains(eventId)) {
            CommonHelpers.logInfo("EventBlacklist is enabled. Event is in black list. Don't track. Event: ", eventId, logger);
            return;
        } else {
            // Listeners run one after another on the calling thread, before logging, so a listener
            // that throws stops the remaining listeners and the debug line.
            for (final AnalyticsListener eventListener : eventListeners) {
                eventListener.trackEvent(eventId, params);
            }
            String str = "null";
            if (debugLogging) {
                StringBuilder sb = new StringBuilder();
                sb.append("sendEvent, eventId: ");
                sb.append(eventId);
                sb.append(", parameters: ");
                // With two or more entries the list starts on a new line, and each entry is
                // written as key => value followed by a newline. Null params are logged as the
                // text null. Keys are cast to String, so any other key type throws
                // ClassCastException here.
                if(Objects.nonNull(params)){
                    StringBuilder sb3 = new StringBuilder();
                    if(params.size()>1){
                        sb3.append("\n");
                    }
                    for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                        sb3.append((String) entry.getKey());
                        sb3.append(" => ");
                        sb3.append(entry.getValue());
                        sb3.append("\n");
                    }
                    str = sb3.toString();
                }
                logger.logDebugText(sb.append(str).toString());
            }
        }
    }

    public final void setUserId(String userId) {
        if (application == null) {
            logger.logError("Set application first", null);
        } else {
            for (final AnalyticsListener profileListener : profileListeners) {
                profileListener.setUserId(userId);
            }
        }
    }

    public final class Helper {
    }

    public static final class AnalyticsParams {
        public final HashMap params = new HashMap();

        public final void putParam(String name, String value) {
            params.put(name, value);
        }

        /**
         * Builds a one-entry map under the fixed key common_key; for example, of("x") yields
         * {common_key=x}.
         */
        public static HashMap of(String paramValue) {
            AnalyticsParams params = new AnalyticsParams();
            params.putParam("common_key", paramValue);
            return params.params;
        }
    }
}
