/*
 * Reads the article address, title and flags from the starting intent, builds the title bar with
 * its back and forward buttons, and loads the address into a web view. The web view loads web
 * links itself and hands links with other schemes to other apps. Its client drives the shared
 * progress bar, the loading overlay and the pull-to-refresh spinner from page start and finish,
 * and the chrome client feeds load progress into the bar. Back first steps through the web view's
 * history before leaving the screen.
 */
package com.alsato.boost.news.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welvelix.common.ui.view.TitleBar;

import ads.admob.MultiCallback;
import analytics.Analytics;
import androidx.constraintlayout.core.state.a_2;
import app.ads.UiCallbackAdapter;
import app.base.ui.BaseActivity;
import app.core2.ThLogger;
import app.ui.listener2.ActivityClickListener;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows a news article in a web view. The title bar closes the screen and steps back and forward
 * through the pages; pulling down reloads. News opened from a delayed notification shows a
 * loading overlay until the first page is loaded. Outside the developer screen the opening is
 * reported with the news' tracking id.
 */
public class NewsActivity extends BaseActivity {
    public static final ThLogger LOG = new ThLogger("NewsActivity");
    public static final String EXTRA_CONTENT_URL = "news://contnet_url";
    public static final String EXTRA_TRACKING_ID = "news://tracking_id";
    public static final String EXTRA_NEWS_TITLE = "news://news_title";
    public static final String EXTRA_SHOW_PROGRESS_DIALOG = "news://show_progress_dialog";
    public static final String EXTRA_IS_DEBUG = "news://is_debug";

    public WebView webView;
    public SwipeRefreshLayout refreshLayout;
    public ProgressBar progressBar;
    public View progressDialogView;

    /**
     * This starter never sets EXTRA_IS_DEBUG, so screens opened through it always send the view
     * event.
     */
    public static void startNewsActivity(Activity activity, String contentUrl, String trackingId, String newsTitle,
                                         boolean showProgressDialog) {
        Intent intent = new Intent(activity, NewsActivity.class);
        intent.putExtra(EXTRA_CONTENT_URL, contentUrl);
        intent.putExtra(EXTRA_TRACKING_ID, trackingId);
        intent.putExtra(EXTRA_NEWS_TITLE, newsTitle);
        intent.putExtra(EXTRA_SHOW_PROGRESS_DIALOG, showProgressDialog);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String contentUrl = intent.getStringExtra(EXTRA_CONTENT_URL);
        // Without an address there is nothing to show, so the screen closes before any view is
        // set. webView then stays null, which onBackPressed and onDestroy allow for.
        if (TextUtils.isEmpty(contentUrl)) {
            LOG.logError("No news url", null);
            finish();
            return;
        }
        setContentView(R.layout.activity_news);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        String newsTitle = intent.getStringExtra(EXTRA_NEWS_TITLE);
        // A title that is empty or absent falls back to the generic news title.
        if (TextUtils.isEmpty(newsTitle)) {
            configure.setTitleRes(R.string.title_news);
        } else {
            configure.setTitle(newsTitle);
        }
        configure.setLeftButton(new ActivityClickListener(this, 26));
        List<TitleBar.TitleButtonInfo> buttons = new ArrayList<>();
        buttons.add(new TitleBar.TitleButtonInfo(new TitleBar.IconInfo(R.drawable.ic_vector_browser_backward),
                new TitleBar.TextInfo(R.string.news_go_back), new MultiCallback(this, 16)));
        buttons.add(new TitleBar.TitleButtonInfo(new TitleBar.IconInfo(R.drawable.ic_vector_browser_forward),
                new TitleBar.TextInfo(R.string.news_go_forward), new a_2(this, 20)));
        configure.setTitleButtonItems(buttons);
        configure.refresh();

        progressBar = findViewById(R.id.pb_loading);
        progressDialogView = findViewById(R.id.v_progress_dialog);
        // The overlay is hidden unless the caller asked for it; onPageFinished hides it again once
        // a page loads.
        progressDialogView.setVisibility(intent.getBooleanExtra(EXTRA_SHOW_PROGRESS_DIALOG, false) ? View.VISIBLE : View.GONE);
        refreshLayout = findViewById(R.id.srl_refresh);
        refreshLayout.setOnRefreshListener(new UiCallbackAdapter(this, 15));

        webView = findViewById(R.id.wv_news);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                String scheme = uri.getScheme();
                // Returning false lets the web view load http and https pages itself, in either
                // letter case.
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    return false;
                }
                // Links such as market:// or intent:// go to the app that handles them.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (android.content.ActivityNotFoundException e) {
                    // A link that no installed app can open is only logged; returning true still
                    // keeps the web view from trying to load the unknown scheme.
                    LOG.logError("No app for " + uri, e);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shown for every page load, including links followed inside the web view.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Each finished page clears the bar, the overlay and the refresh spinner, so a
                // pull-to-refresh reload ends here too.
                progressBar.setVisibility(View.GONE);
                progressDialogView.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 and is fed straight into the bar.
                progressBar.setProgress(newProgress);
            }
        });

        if (!intent.getBooleanExtra(EXTRA_IS_DEBUG, false)) {
            HashMap<String, Object> params = new HashMap<>();
            // The value is null when the caller passed no tracking id, and it is sent as is.
            params.put("tracking_id", intent.getStringExtra(EXTRA_TRACKING_ID));
            Analytics.getInstance().sendEvent("view_news", params);
        }
        LOG.logDebugText("Load news: " + contentUrl);
        webView.loadUrl(contentUrl);
    }

    @Override
    public void onBackPressed() {
        // webView is null here if onCreate closed the screen early.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The null check covers a screen that closed before the web view was set up.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
