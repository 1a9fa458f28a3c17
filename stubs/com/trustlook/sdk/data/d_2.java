/*
 * Stand-in for the Trustlook cloud-scan SDK (com.trustlook.sdk, not served on Maven Central):
 * the item of an app-scan request.
 */
package com.trustlook.sdk.data;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An app to scan: package name, APK path and APK md5.
 */
public class d_2 {
    /** Package name. */
    public final String a;
    /** APK path. */
    public String b;
    /** APK md5. */
    public String c;

    public d_2(String packageName) {
        this.a = packageName;
    }

    /**
     * The JSON entry sent to the cloud for this app; withPath adds the APK path.
     */
    public JSONObject b(Context context, boolean withPath) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("pn", a);
        object.put("md5", c);
        if (withPath && b != null) {
            object.put("path", b);
        }
        return object;
    }
}
