// Stand-in for com.adjust.sdk.AdjustEvent (Adjust attribution SDK): an event to track, named by
// its Adjust event token.
package com.adjust.sdk;

/**
 * Only the token is kept; the stand-in Adjust drops tracked events.
 */
public class AdjustEvent {
    public final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }
}
