package session.model;

import app.event2.EventSource;

import org.json.JSONObject;

/**
 * UploadItem whose every method returns zero or null or does nothing; its only state is the public
 * count field, which none of these methods read or change.
 */
final public class DefaultSessionState implements UploadItem {
    public int count;

    @Override
    public final byte getType() {
        return 0;
    }

    @Override
    public final long getStartTime() {
        return 0;
    }

    @Override
    public final long getEndTime() {
        return 0;
    }

    @Override
    public final String getName() {
        return null;
    }

    @Override
    public final EventSource getSource() {
        return null;
    }

    @Override
    public final String getId() {
        return null;
    }

    @Override
    public final void setTimestamp(long timestamp) {

    }

    @Override
    public final byte getFlags() {
        return 0;
    }

    @Override
    public final JSONObject toJson() {
        // Callers that serialize items get null here rather than an empty JSON object.
        return null;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final byte getState() {
        return 0;
    }
}
