/*
 * A WebView client that cancels the request on any SSL certificate error, so such pages are not
 * loaded instead of proceeding past the error.
 */
package app.ui.listener3;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class UrlWebViewClient extends WebViewClient {

    @Override
    public void onReceivedSslError(WebView paramWebView, SslErrorHandler paramSslErrorHandler, SslError paramSslError) {
        super.onReceivedSslError(paramWebView, paramSslErrorHandler, paramSslError);
        paramSslErrorHandler.cancel();
    }

}
