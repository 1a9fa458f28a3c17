// Stand-in for internals of the ironSource SDK (com.ironsource.sdk), which Maven Central does not
// serve. Only the members this app calls.
// b is the SDK's (obfuscated) controller of an ad unit shown in a WebView: c is that WebView and
// e the tag it logs under.
package com.ironsource.sdk.b;

import android.webkit.WebView;

public class b {
    public WebView c;
    public String e = "ISNAdView";

    public b(WebView webView) {
        this.c = webView;
    }
}
