package app.event2;

import org.json.JSONObject;

/**
 * Supplies timing data and builds the JSON body of an event on demand. EventLogger orders queued
 * items of equal priority by timestamp, then by sequence.
 */
public interface EventSource {
    long getSequence();
    long getTimestamp();
    JSONObject buildEvent(String extras);
}
