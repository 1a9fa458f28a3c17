/*
 * Queue item for one log event, whose JSON body is either given directly or built lazily from an
 * EventSource and cached. getName serialises the id, body, generation time, priority and type into
 * one JSON string. The start and end times are sendTime and receiveTime.
 */
package app.event2;

import android.text.TextUtils;

import session.model.UploadItem;

import org.json.JSONObject;

public final class LogEvent implements UploadItem {
    public String localId;
    public byte status;
    public EventSource source;
    public long sendTime;
    public long receiveTime;
    //description of event to upload
    public JSONObject event;
    //priority of event
    public byte priority;
    //which type the event belongs to
    public byte type;
    //the time when the event was generated
    public String genTime;

    public LogEvent(){}

    public LogEvent(String localId, EventSource source) {
        this.localId = localId;
        this.source = source;
    }

    public LogEvent(String localId, JSONObject event) {
        this.localId = localId;
        this.event = event;
    }

    @Override
    public final EventSource getSource() {
        return source;
    }

    @Override
    public final byte getState() {
        return status;
    }

    @Override
    public final String getId() {
        return localId;
    }

    @Override
    public final byte getType() {
        return type;
    }

    /**
     * Priority is exposed as the flags value.
     */
    @Override
    public final byte getFlags() {
        return priority;
    }

    @Override
    public final String getName() {
        // No id means no serialised form, so null is returned.
        if(TextUtils.isEmpty(localId)) {
            return null;
        }
        JSONObject j = new JSONObject();
        try{
            j.put("localId", localId);
            j.put("event", toJson());
            j.put("genTime", genTime);
            j.put("priority", priority);
            j.put("type", type);
        } catch (Throwable ignored) {
        }
        return j.toString();
    }

    @Override
    public final synchronized JSONObject toJson() {
        if(event == null && source != null){
            event = source.buildEvent(null);
        }
        return event;
    }

    @Override
    public final long getEndTime() {
        return receiveTime;
    }

    @Override
    public final long getStartTime() {
        return sendTime;
    }

    @Override
    public final void reset() {
    }

    /**
     * Stamps the send time, which getStartTime returns.
     */
    @Override
    public final void setTimestamp(long t) {
        sendTime = t;
    }
}
