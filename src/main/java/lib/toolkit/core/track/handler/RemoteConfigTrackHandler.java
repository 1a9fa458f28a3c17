/*
 * Adapts the app's AnalyticsListener calls to Firebase Analytics. trackEvent turns the params map
 * into a Bundle and logs it under the event id, while the user id and user properties are passed
 * straight through. The Firebase instance is fetched once in the constructor and reused by every
 * call.
 */
package lib.toolkit.core.track.handler;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tracking.AnalyticsListener;

/**
 * Forwards analytics events, the user id and user properties to Firebase Analytics, where
 * remote config conditions can target them. Parameter values are sent as their string form.
 */
public final class RemoteConfigTrackHandler implements AnalyticsListener {
    public final FirebaseAnalytics firebaseAnalytics;

    public RemoteConfigTrackHandler(Context context) {
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    @Override
    public void trackEvent(String eventId, HashMap params) {
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Object entry : params.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                // The map is raw, so each entry is cast. String.valueOf turns a null key or value
                // into the text "null" rather than failing.
                bundle.putString(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
        // Null params still log the event, with an empty bundle.
        firebaseAnalytics.logEvent(eventId, bundle);
    }

    @Override
    public void setUserId(String userId) {
        firebaseAnalytics.setUserId(userId);
    }

    @Override
    public void setUserProperties(List<Pair<String, String>> properties) {
        // Properties are set one at a time, in list order. The list is iterated directly, so it
        // must not be null.
        for (Pair<String, String> property : properties) {
            firebaseAnalytics.setUserProperty(property.first, property.second);
        }
    }
}
