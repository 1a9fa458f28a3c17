/*
 * Interface for items carrying identifying, timing and state values that can be serialized to JSON
 * and reset; the implementation shown returns only empty values.
 */
package session.model;

import app.event2.EventSource;

import org.json.JSONObject;

public interface UploadItem {
    byte getType();

    long getStartTime();

    long getEndTime();

    String getName();

    EventSource getSource();

    String getId();

    void setTimestamp(long timestamp);

    byte getFlags();

    JSONObject toJson();

    void reset();

    byte getState();
}
