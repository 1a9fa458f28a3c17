// Stand-in for internals of the ironSource SDK (com.ironsource.sdk), which Maven Central does not
// serve. Only the members this app calls.
// d_2 is the SDK's (obfuscated) listener for the device data collected at start.
package com.ironsource.sdk.service;

import org.json.JSONObject;

public interface d_2 {
    void a(JSONObject deviceData);
}
