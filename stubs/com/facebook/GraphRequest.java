/*
 * Stand-in for the Facebook SDK (com.facebook.android:facebook-core, not on the classpath here):
 * only the members the app calls, written from its callers.
 */
package com.facebook;

/**
 * A Graph API request. Nothing is sent in this stand-in; only the callback type is here.
 */
public class GraphRequest {

    /**
     * Receives the response of a request.
     */
    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
