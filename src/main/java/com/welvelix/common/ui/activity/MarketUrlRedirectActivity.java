/*
 * Loads a URL from the intent in a hidden WebView and follows its page loads until one is a Play
 * Store link, while a dialog with a pulsing icon stays in front. A store link is sent out as an
 * ACTION_VIEW intent, pinned to the Play Store package when it is installed and allowed, and the
 * activity then finishes. Each other page start schedules a g_2 runnable 4 seconds later, and the
 * next page start, an error, or finish() removes it. A load error opens the original URL in an
 * external handler instead. Dismissing the dialog calls finishHostActivity.
 */
package com.welvelix.common.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.browser.trusted.g_2;

import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.view.ThWebView;

import app.core2.ThLogger;
import app.util2.DeviceUtils;

import alsato.antivirus.boost.applock.R;

import app.ui.listener3.UrlWebViewClient;

import app.ui.theme.BaseActivity;

public class MarketUrlRedirectActivity extends BaseActivity {
    public static final ThLogger LOG = new ThLogger(ThLogger.decodeTag(""));

    /**
     * Taken from the OriginalUrl extra in onCreate. It is both the first page loaded and the
     * fallback target in onReceivedError.
     */
    public String originalUrl;
    /**
     * When true and the Play Store package is installed, store links are pinned to that package.
     * It defaults to true if the extra is absent.
     */
    public boolean jumpToPlayStoreDefault;
    /**
     * Created in onCreate and set to null in onDestroy right after destroy().
     */
    public ThWebView webView;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, which for an
     * activity is the main thread, so the delayed runnables run there.
     */
    public final Handler handler = new Handler();
    /**
     * Holds the runnable most recently posted by onPageStarted, so that a later page start, an
     * error, or finish() can remove it before it fires.
     */
    public Runnable pendingRedirect;

    /**
     * Dialog shown while the hidden WebView resolves redirects. It reads its title from the
     * appName argument.
     */
    public static class RedirectingDialogFragment extends CommonDialogFragment {
        public View progressBar;

        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View contentView = layoutInflater.inflate(R.layout.dialog_market_url_redirect, null);
            // Bound once here; onStart animates this view and onStop clears its animation.
            progressBar = contentView.findViewById(R.id.iv_icon);

            String appName = getArguments().getString("appName");
            DialogBuilder builder = new DialogBuilder(getActivity());
            if (!TextUtils.isEmpty(appName)) {
                builder.title = getArguments().getString("appName");
            } else {
                // 4 is the value of View.INVISIBLE. A null or empty app name therefore leaves the
                // title area empty instead of showing a blank title.
                builder.titleAreaVisibility = 4;
            }
            builder.customView = contentView;
            return builder.create();
        }

        @Override
        public final void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);
            // Any dismissal, including back press, goes on to finishHostActivity after the normal
            // DialogFragment handling.
            finishHostActivity();
        }

        @Override
        public final void onStart() {
            super.onStart();

            Activity activity = getActivity();
            Animation breathAnimation = AnimationUtils.loadAnimation(activity, R.anim.breath);
            // With REVERSE and INFINITE repeat, the breath animation plays forward, then backward,
            // and keeps going until onStop clears it.
            breathAnimation.setRepeatMode(Animation.REVERSE);
            breathAnimation.setRepeatCount(Animation.INFINITE);
            progressBar.startAnimation(breathAnimation);
        }

        @Override
        public final void onStop() {
            // The infinite animation is cleared before the fragment stops; onStart starts a new
            // one if the dialog becomes visible again.
            progressBar.clearAnimation();
            super.onStop();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The WebView is created in code and kept hidden. It only follows redirects, and the
        // dialog is what the user sees.
        webView = new ThWebView(this);
        webView.setVisibility(View.GONE);
        setContentView(webView);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        // webViewClient is an instance field set at construction, so it is already non-null here
        // and is attached before loadUrl, which lets it see the first page start.
        webView.setWebViewClient(webViewClient);

        originalUrl = getIntent().getStringExtra("OriginalUrl");
        // Without a URL there is nothing to resolve; the activity finishes before any page loads
        // or any dialog is shown.
        if (originalUrl == null) {
            finish();
            return;
        }
        webView.loadUrl(originalUrl);

        String appName = getIntent().getStringExtra("AppName");
        jumpToPlayStoreDefault = getIntent().getBooleanExtra("JumpPlayStoreDefault", true);
        RedirectingDialogFragment dialogFragment = new RedirectingDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("appName", appName);
        dialogFragment.setArguments(bundle);
        dialogFragment.showWithTag(this, "UrlRedirectingDialogFragment");
    }

    @Override
    public final void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Override configuration is skipped on Android 7.1 and below
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            return;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public final void onDestroy() {
        // After destroy() the field is set to null so nothing later in the activity can reach a
        // destroyed WebView.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public final void finish() {
        // The scheduled runnable is removed so that it cannot fire after the activity has
        // finished.
        if (pendingRedirect != null) {
            handler.removeCallbacks(pendingRedirect);
        }
        super.finish();
    }

    /**
     * Decides on every page start whether the URL is a store link to hand off, or a page to wait
     * on with a delayed runnable, and turns load errors into a fallback launch of the original
     * URL.
     */
    public final UrlWebViewClient webViewClient =
            new UrlWebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    LOG.logVerbose("onPageStarted, url=" + url);

                    // Each new page start cancels the runnable from the page before it, so at most
                    // one timer, for the latest page, is pending.
                    if (pendingRedirect != null) {
                        handler.removeCallbacks(pendingRedirect);
                        pendingRedirect = null;
                    }

                    if (!TextUtils.isEmpty(url)
                            && (url.startsWith("market://details")
                            || url.startsWith("https://play.google.com")
                            || url.startsWith("http://play.google.com"))) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // NEW_TASK lets the store app open in its own task, separate from this
                        // short-lived activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // The package is pinned only when both conditions hold. Otherwise the
                        // intent stays implicit and goes to whatever app handles the URL.
                        if (DeviceUtils.isAppInstalled(MarketUrlRedirectActivity.this, "com.android.vending")
                                && jumpToPlayStoreDefault) {
                            intent.setPackage("com.android.vending");

                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                LOG.logError("Exception when open url with Global", e);

                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException ex) {
                                    LOG.logError("Exception when open url", ex);
                                }
                            }
                        } else {
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                LOG.logError("Exception when open url", e);
                            }
                        }
                        // Both launch branches catch ActivityNotFoundException, so the load is
                        // always stopped and the activity always finishes, whether or not the
                        // launch worked.
                        view.stopLoading();
                        finish();

                    } else {
                        // g_2 receives this activity and the URL and runs after 4000 ms, unless
                        // another page start, an error, or finish() removes it first.
                        pendingRedirect = new g_2(23, MarketUrlRedirectActivity.this, url);
                        handler.postDelayed(pendingRedirect, 4 * 1000);
                    }
                }

                @Override
                public void onReceivedError(
                        WebView view, int errorCode, String description, String failingUrl) {
                    LOG.logError(
                            "==> onReceivedError, url: "
                                    + failingUrl
                                    + ", description: "
                                    + description
                                    + ", errorCode: "
                                    + errorCode,
                            null);

                    if (errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME
                            && failingUrl.startsWith("market://")) {
                        return;
                    }

                    // The fallback opens the original URL from the intent, not the failing one, in
                    // any app that handles ACTION_VIEW for it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(originalUrl));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        LOG.logError("Exception when open url", e);
                    }

                    view.stopLoading();
                    if (pendingRedirect != null) {
                        handler.removeCallbacks(pendingRedirect);
                    }
                    finish();
                }
            };
}
