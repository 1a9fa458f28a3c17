// Stand-in for internals of the ironSource SDK (com.ironsource.sdk), which Maven Central does not
// serve. Only the members this app calls.
// b is the SDK's (obfuscated) device-data collector. The stand-in has no SDK behind it, so it
// collects nothing and answers an empty object.
package com.ironsource.sdk.service;

import android.content.Context;

import org.json.JSONObject;

public class b {
    public static JSONObject a(Context context) {
        return new JSONObject();
    }
}
