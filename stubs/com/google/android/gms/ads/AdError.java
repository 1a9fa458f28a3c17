// Stand-in for the Google Mobile Ads SDK (play-services-ads), which Maven Central does not serve.
// Only the members this app calls. No ad ever fills: loads report a no-fill LoadAdError through the callback.
package com.google.android.gms.ads;

public class AdError {
    public final int code;
    public final String message;
    public final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }
}
