/*
 * WebView callbacks for the secure browser. They hand links that are not http(s) to other apps,
 * track quick redirect chains, and keep the activity's location bar, bottom bar and dark mode in
 * step with page loads. onPageStarted records where a redirect chain began in the activity's
 * redirectMap and switches the location bar to its stop button. onPageFinished records the visit,
 * shows the refresh button again, and treats about:blank as the home page. For each SSL error it
 * opens a yes/no dialog whose two button handlers both receive the SslErrorHandler.
 */
package app.browser2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.alsato.boost.securebrowser.ui.activity.WebBrowserActivity;
import com.alsato.boost.securebrowser.ui.view.BrowserLocationBar;
import com.welvelix.common.ui.dialog.CommonDialogFragment;

import app.core.CommonHelpers;
import app.ui.listener2.ActionClickListener;
import app.ui.listener2.DialogClickHandler;

import alsato.antivirus.boost.applock.R;

import config.BrowserConfig;

import strings.StringUtils;

import app.ui.listener3.UrlWebViewClient;

import java.net.URISyntaxException;
import java.util.HashMap;

public final class SecureWebViewClient extends UrlWebViewClient {

    public static final int defaultFlag;

    static {
        defaultFlag = 0;
    }

    public final WebBrowserActivity activity;

    public SecureWebViewClient(WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        CommonHelpers.logInfo("==> shouldOverrideUrlLoading, url: ", url, WebBrowserActivity.LOG);
        // Null and http(s) URLs get default handling. Any other scheme, such as tel: or mailto:,
        // is sent to another app, and the WebView does not load it.
        if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
            Intent intent;
            if (url.startsWith("intent://")) {
                try {
                    intent = Intent.parseUri(url.toString(), Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                } catch (URISyntaxException e) {
                    WebBrowserActivity.LOG.logError(null, e);
                    // Returning true for a malformed intent URI stops the WebView from trying to
                    // load it.
                    return true;
                }
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                WebBrowserActivity.LOG.logError(null, e);
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String s) {
        WebBrowserActivity.LOG.logDebugText("==> onLoadResource. Url: " + s);
        // pageUrl follows the WebView's current URL as resources load and is written only when
        // that URL changes.
        if (view.getUrl() != null && !view.getUrl().equals(activity.pageUrl)) {
            activity.pageUrl = view.getUrl();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap bm) {
        WebBrowserActivity.LOG.logDebugText(StringUtils.newBuilder("==> onPageStarted, url: ", url, ", favIcon: ").append(bm != null ? "notNull" : "null").toString());
        if (url != null) {
            // The redirect source is the web view's URL. If that is null, it falls back to the
            // pendingUrl saved by the previous onPageStarted, and then to the new URL itself.
            String parentPage = view.getUrl();
            if (parentPage == null) {
                parentPage = activity.pendingUrl != null ? activity.pendingUrl : url;
            }
            // Remember the page that a quick redirect started from
            long now = System.currentTimeMillis();
            // Bookkeeping runs only when this start comes within 1000 ms of loadStartTime, which
            // this branch then moves to now, so a chain of starts each under a second apart keeps
            // qualifying.
            if (now - activity.loadStartTime <= 1000L) {
                activity.loadStartTime = now;
                HashMap redirects = activity.redirectMap;
                if (!redirects.containsKey(url)) {
                    // A chain keeps its original source: parent entries younger than 1000 ms are
                    // re-keyed to the new URL with the same source URL.
                    if (redirects.containsKey(parentPage)) {
                        // Example: A opens B at t=0, which records B→(A, 0). B redirects to C at
                        // t=400, and 400 < 1000, so B is removed and C→(A, 400) is stored. If the
                        // parent entry is 1000 ms or older, nothing is recorded for the new URL.
                        WebBrowserActivity.RedirectInfo record = (WebBrowserActivity.RedirectInfo) redirects.get(parentPage);
                        if (record != null && now - record.timeMillis < 1000L) {
                            redirects.remove(parentPage);
                            redirects.put(url, new WebBrowserActivity.RedirectInfo(record.url, now));
                        }
                    } else {
                        // This is the first hop of a chain, so the parent page itself is the
                        // source.
                        redirects.put(url, new WebBrowserActivity.RedirectInfo(parentPage, now));
                    }
                }
            }
        }
        BrowserLocationBar locationBar = activity.locationBar;
        if (bm != null) {
            BrowserLocationBar.logger.logDebugText("==> showFavIcon");
            // Favicon and stop button changes are skipped while the location bar shows the home
            // page.
            if (!locationBar.inHomePage) {
                locationBar.favIcon.setImageBitmap(bm);
            }
        } else {
            BrowserLocationBar.logger.logDebugText("==> showFavIcon");
            if (!locationBar.inHomePage) {
                locationBar.favIcon.setImageResource(R.drawable.ic_web_browser_fav_icon_default);
            }
        }
        BrowserLocationBar.logger.logDebugText("==> showStopButton");
        if (!locationBar.inHomePage) {
            locationBar.refreshButtonVisible = false;
            locationBar.refreshButton.setVisibility(View.GONE);
            locationBar.stopButton.setVisibility(View.VISIBLE);
        }
        // Kept as the fallback source for the next onPageStarted, when the view has no URL yet.
        activity.pendingUrl = url;
        SharedPreferences sp = activity.getSharedPreferences("secure_browser", Context.MODE_PRIVATE);
        // Dark mode is applied again at every page start, read straight from preferences, while
        // onPageFinished asks BrowserConfig instead.
        if (sp != null ? sp.getBoolean("is_dark_mode_enabled", false) : (false)) {
            WebBrowserActivity.setDarkMode(activity);
        }
        activity.updateBottomBar();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        WebBrowserActivity.LOG.logDebugText(StringUtils.newBuilder("==> onPageFinished, url: ", url, ", view.url: ").append(view.getUrl()).toString());
        // Stops here if the web view is already gone.
        if (activity.webView == null) {
            return;
        }
        // about:blank stands for the home page, so it is not recorded as a visit.
        if ("about:blank".equals(url)) {
            activity.updateBottomBar();
            activity.showHomePage();
            return;
        }
        if (url != null) {
            activity.getPresenter().recordVisit(url.trim(), view.getTitle());
        }
        // targetUrl and the bottom bar update only when the finished URL is the one the view now
        // shows, so a redirect hop that finishes late does not overwrite it.
        if (url != null && url.equals(view.getUrl())) {
            activity.targetUrl = url;
            activity.updateBottomBar();
        }
        activity.locationBar.showRefreshButton();
        if (BrowserConfig.isDarkModeEnabled(activity)) {
            WebBrowserActivity.setDarkMode(activity);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        WebBrowserActivity.LOG.logError("==> onReceivedError, errorCode: " + errorCode + ", description: " + description + ", url: " + failingUrl, null);
    }

    @Override
    public void onReceivedSslError(final WebView view, @NonNull final SslErrorHandler handler, SslError error) {
        final WebBrowserActivity ownerActivity = activity;
        CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(ownerActivity);
        builder.setMessage(R.string.ssl_error_message);
        // Proceeding or cancelling the load is left to these two button handlers, which both get
        // the SslErrorHandler.
        builder.setPositiveButton(
                com.tapjoy.sdk.R.string.yes,
                new DialogClickHandler(handler, 10)
        );
        builder.setNegativeButton(
                com.tapjoy.sdk.R.string.no,
                new ActionClickListener(handler, 6)
        );
        Dialog dialog = builder.create();
        dialog.setOwnerActivity(ownerActivity);
        dialog.show();
    }
}
