package lib.toolkit.core.track.handler;

import android.util.Pair;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.HashMap;
import java.util.List;

import app.core.AdjustEventConfig;
import tracking.AnalyticsListener;

/**
 * Sends to Adjust the analytics events that the remote "AdjustEvents" map gives an Adjust event
 * token for; other events, and all events before the map is loaded, are not sent. Adjust takes
 * no user id or user properties from here.
 */
public final class EventTrackHandler implements AnalyticsListener {
    public final AdjustEventConfig.AdjustEventMap filter;

    public EventTrackHandler(AdjustEventConfig.AdjustEventMap filter) {
        this.filter = filter;
    }

    @Override
    public void trackEvent(String eventId, HashMap params) {
        HashMap<String, String> events = filter.events;
        // events is null until the remote map loads. Both that case and an id with no token drop
        // the event silently.
        String token = events == null ? null : events.get(eventId);
        if (token == null) {
            return;
        }
        AdjustEventConfig.log.logDebugText("Track adjust event: " + eventId);
        // Only the token reaches Adjust; params are not passed on.
        Adjust.trackEvent(new AdjustEvent(token));
    }

    @Override
    public void setUserId(String userId) {
    }

    @Override
    public void setUserProperties(List<Pair<String, String>> properties) {
    }
}
