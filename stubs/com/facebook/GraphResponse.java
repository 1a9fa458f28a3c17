/*
 * Stand-in for the Facebook SDK (com.facebook.android:facebook-core, not on the classpath here):
 * only the members the app calls, written from its callers.
 */
package com.facebook;

import org.json.JSONObject;

/**
 * The answer to a Graph API request: a JSON body, or an error.
 */
public class GraphResponse {
    private final JSONObject jsonObject;
    private final FacebookRequestError error;

    public GraphResponse(JSONObject jsonObject, FacebookRequestError error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    /** The JSON body, or null when there is none. */
    public JSONObject getJSONObject() {
        return jsonObject;
    }

    /** Null when the request succeeded. */
    public FacebookRequestError getError() {
        return error;
    }
}
