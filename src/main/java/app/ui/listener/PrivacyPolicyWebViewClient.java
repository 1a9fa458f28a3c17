/*
 * WebView client for the privacy policy screen that drives the swipe refresh spinner from page
 * loading. The spinner turns on when a page starts and off when it finishes or fails.
 */
package app.ui.listener;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alsato.boost.main.ui.activity.PrivacyPolicyActivity;

import alsato.antivirus.boost.applock.R;

public final class PrivacyPolicyWebViewClient extends WebViewClient {
    public final PrivacyPolicyActivity activity;

    public PrivacyPolicyWebViewClient(PrivacyPolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        this.activity.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.activity.swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Errors in sub-resources such as images are ignored; only a failure of the main page
        // stops the spinner and closes the screen.
        if (!request.isForMainFrame()) {
            return;
        }
        PrivacyPolicyActivity activity = this.activity;

        activity.swipeRefreshLayout.setRefreshing(false);
        // The spinner is stopped first, then a short network error toast is shown.
        Toast.makeText(activity, activity.getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
        // A load error of the main page closes the screen.
        activity.finish();
    }
}
