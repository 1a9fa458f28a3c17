/*
 * Turns a WebView download request into a save dialog. It logs the request and shows
 * SaveDownloadDialog with the file URL, the page URL the web view currently shows, and the MIME
 * type.
 */
package app.browser2;

import android.webkit.DownloadListener;

import com.alsato.boost.securebrowser.ui.activity.WebBrowserActivity;

public final class DownloadStartListener implements DownloadListener {

    public final WebBrowserActivity activity;

    public DownloadStartListener(WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        WebBrowserActivity.LOG.logDebugText("onDownloadStart. Url: " + url + ", mimeType: " + mimetype + ", contentLength: " + contentLength);
        // User agent, content disposition and length are not passed on to the dialog.
        WebBrowserActivity.SaveDownloadDialog.newInstance(url, activity.webView.getUrl(), mimetype)
                .showWithTag(activity, "SaveImageDialogFragment");
    }
}
