/*
 * Shows the privacy policy page in a WebView under a title bar. onCreate builds the page URL from
 * the current locale, a fixed app value and today's date, and appends an optional anchor taken
 * from the launching intent. It then loads the URL with JavaScript enabled and a page client bound
 * to this activity. A pull-to-refresh layout is configured but left disabled, and onDestroy tears
 * the WebView down.
 */
package com.alsato.boost.main.ui.activity;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import presenter.ActivityPresenter;

import com.facebook.internal.k0_2;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import app.ui.listener.PrivacyPolicyWebViewClient;

import app.util2.LocaleUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.core2.ThLogger;

import strings.StringUtils;

import app.base.ui.BaseActivity;

public class PrivacyPolicyActivity extends BaseActivity<ActivityPresenter> {

    public static final ThLogger LOG = new ThLogger("PrivacyPolicyActivity");
    public WebView webView;
    public SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public final void applyOverrideConfiguration(Configuration overrideConfiguration) {
        final int sdkInt = Build.VERSION.SDK_INT;
        // The override configuration is only applied above API 25
        if (sdkInt <= 25) {
            return;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure titleConfigure = titleBar.getConfigure();
        titleConfigure.setTitleRes(R.string.privacy_policy);
        titleConfigure.setLeftButton(new k0_2(this, 20));
        titleConfigure.refresh();

        webView = findViewById(R.id.wv_main);

        // Language and country are each lowercased with the same locale, e.g. a locale with
        // language en and country US gives lan=en and rg=us; dt is today's date as eight digits,
        // year then month then day.
        Locale locale = LocaleUtils.getLocale();
        String url = String.format("https://docs.example/app/privacy_policy?lan=%s&rg=%s&appv=%s&dt=%s&display_mode=embeddedview",
                locale.getLanguage().toLowerCase(locale),
                locale.getCountry().toLowerCase(locale),
                50409,
                new SimpleDateFormat("yyyyMMdd", locale).format(new Date()));

        // The optional anchor extra is joined after a # separator so the page can jump to that
        // fragment; a null or empty extra leaves the URL unchanged.
        String anchor = getIntent().getStringExtra("anchor");
        if (!TextUtils.isEmpty(anchor)) {
            url = StringUtils.join(url, "#", anchor);
        }

        LOG.logDebugText("URL: " + url);
        webView.loadUrl(url);

        webView.getSettings().setJavaScriptEnabled(true);

        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(false);

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new PrivacyPolicyWebViewClient(this));

        // 设置 "下拉刷新" 监听器
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new androidx.constraintlayout.core.state.b(24));

        // 设置 "下拉刷新" 进度条的颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.th_holo_blue_bright,
                R.color.th_holo_green_light, R.color.th_holo_orange_light,
                R.color.th_holo_red_light);
        // Disabling the layout turns the pull gesture off, so the listener and colours above have
        // no effect while it stays disabled.
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    public final void onDestroy() {
        // The WebView is destroyed before the activity's own teardown, and the field is cleared so
        // the destroyed view is no longer referenced.
        webView.destroy();
        webView = null;

        super.onDestroy();
    }
}
