package app.event2;

import org.json.JSONObject;

/**
 * Supplies timing data and builds the JSON body of an event on demand.
 */
public interface EventSource {
    long getDuration();
    long getStartTime();
    JSONObject buildEvent(String extras);
}
