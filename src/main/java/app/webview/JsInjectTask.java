/*
 * A Runnable that evaluates the stored script through evaluateJavascript on a field of the given b
 * object, with no result callback.
 */
package app.webview;

import android.os.Build;
import android.util.Log;

import com.ironsource.sdk.b.b;

public final class JsInjectTask implements Runnable {
    public final b adView;
    public final String script;
    public final String adUnitId;

    public JsInjectTask(b adView, String script, String adUnitId) {
        this.adView = adView;
        this.script = script;
        this.adUnitId = adUnitId;
    }

    @Override
    public final void run() {
        b adView = this.adView;
        try {
            adView.c.evaluateJavascript(script, null);
        } catch (Throwable t) {
            Log.e(adView.e, "injectJavaScriptIntoWebView | Error while trying inject JS into external adUnit: " + adUnitId
                    + "Android API level: " + Build.VERSION.SDK_INT);
        }
    }
}
