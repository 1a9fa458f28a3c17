/*
 * Builds the browser's top location bar: a home button, a URL area with favicon and title, a
 * refresh or stop button, a menu button and a loading progress bar. Clicks reach one listener as
 * integer codes. The inHomePage flag, true after construction, switches between a placeholder
 * state and a browsing state. In home page mode setProgress, setTitle and showRefreshButton do
 * nothing, and getProgress returns 0. refreshButtonVisible records whether refresh or stop was
 * shown last, so going back to browsing restores that choice.
 */
package com.alsato.boost.securebrowser.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.core2.ThLogger;

import com.welvelix.common.ui.view.HorizontalProgressBar;

import alsato.antivirus.boost.applock.R;

import config.BrowserConfig;

/**
 * Top location bar. Clicks are forwarded as button codes: home 0, refresh 1, stop 2, menu 3. A
 * click on the URL area calls onUrlContentClicked instead.
 */
public class BrowserLocationBar extends FrameLayout implements View.OnClickListener {
    public static final ThLogger logger = new ThLogger("BrowserLocationBar");

    public ImageButton homeButton;
    public TextView titleView;
    public ImageView favIcon;
    public View urlContainer;
    public ImageView refreshButton;
    public ImageButton stopButton;
    public boolean refreshButtonVisible;
    public View menuButton;
    public HorizontalProgressBar progressBar;
    public View dividerBottom;
    public FrameLayout barLayout;

    public boolean inHomePage;

    public BrowserLocationBarListener listener;

    public BrowserLocationBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // This is set before inflation, so the first switch to browsing shows refresh even if
        // nothing else has run.
        refreshButtonVisible = true;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }

        View rootView = inflater.inflate(R.layout.view_browser_location_bar, this);

        dividerBottom = rootView.findViewById(R.id.v_divider_bottom);
        barLayout = rootView.findViewById(R.id.fl_bar);

        urlContainer = rootView.findViewById(R.id.rl_url_content);
        urlContainer.setOnClickListener(this);

        homeButton = rootView.findViewById(R.id.ib_home);
        homeButton.setOnClickListener(this);

        favIcon = rootView.findViewById(R.id.iv_fav_icon);

        titleView = rootView.findViewById(R.id.tv_title);

        refreshButton = rootView.findViewById(R.id.btn_location_refresh);
        refreshButton.setOnClickListener(this);

        stopButton = rootView.findViewById(R.id.ib_location_pause);
        stopButton.setOnClickListener(this);

        menuButton = rootView.findViewById(R.id.ib_location_menu);
        menuButton.setOnClickListener(this);

        progressBar = rootView.findViewById(R.id.pb_loading);
        // With a maximum of 100, setProgress takes a percentage; a value of 45 fills 45 percent of
        // the bar.
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);

        updateBarBackground();
        // The constructor calls resetLocationBar directly, because setInHomePageMode(true) would
        // return early now that inHomePage is already true.
        inHomePage = true;
        resetLocationBar();
    }

    /**
     * Puts the bar in its home page look: both refresh and stop are hidden, the url_tip
     * placeholder and the default favicon are shown, and progress is cleared. refreshButtonVisible
     * is left alone, so the next switch to browsing restores the last choice.
     */
    public final void resetLocationBar() {
        refreshButton.setVisibility(View.GONE);
        stopButton.setVisibility(View.GONE);

        titleView.setText(R.string.url_tip);
        favIcon.setImageResource(R.drawable.ic_web_browser_fav_icon_default);

        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Dark mode also swaps the URL field's background drawable, not only the colors.
     */
    public final void updateBarBackground() {
        if (BrowserConfig.isDarkModeEnabled(getContext())) {
            dividerBottom.setBackgroundColor(getResources().getColor(R.color.bg_browser_bar_dark));
            barLayout.setBackgroundColor(getResources().getColor(R.color.bg_browser_bar_dark));
            urlContainer.setBackgroundResource(R.drawable.bg_shape_et_url_dark);
        } else {
            dividerBottom.setBackgroundColor(getResources().getColor(R.color.bg_browser_bar_regular));
            barLayout.setBackgroundColor(getResources().getColor(R.color.bg_browser_bar_regular));
            urlContainer.setBackgroundResource(R.drawable.bg_shape_et_url_regular);
        }

    }

    /**
     * Passing null makes onClick return without forwarding.
     */
    public void setBrowserLocationBarListener(BrowserLocationBarListener listener) {
        this.listener = listener;
    }

    /**
     * 设置工具栏在首页模式还是在浏览模式。
     */
    public void setInHomePageMode(boolean isInHomePage) {
        logger.logDebugText("==> setInHomePageMode, isInHomePage: " + isInHomePage);

        if (inHomePage == isInHomePage) {
            return;
        }

        inHomePage = isInHomePage;
        // inHomePage must be updated before this branch, because showRefreshButton and
        // showStopButton return early while it is true.
        if (inHomePage) {
            resetLocationBar();
        } else {
            if (refreshButtonVisible) {
                showRefreshButton();
            } else {
                showStopButton();
            }
        }
    }

    /**
     * 显示“刷新”按钮。
     */
    public final void showRefreshButton() {
        logger.logDebugText("==> showRefreshButton");
        // In home page mode the call is ignored and refreshButtonVisible is left unchanged.
        if (inHomePage) {
            return;
        }

        refreshButtonVisible = true;
        refreshButton.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.GONE);
    }

    /**
     * 显示“停止”按钮。
     */
    private void showStopButton() {
        logger.logDebugText("==> showStopButton");
        if (inHomePage) {
            return;
        }

        refreshButtonVisible = false;
        refreshButton.setVisibility(View.GONE);
        stopButton.setVisibility(View.VISIBLE);
    }

    /**
     * 设置页面加载进度。
     */
    public void setProgress(int newProgress) {
        // Progress is dropped in home page mode; resetLocationBar has already set it to 0.
        if (inHomePage) {
            return;
        }

        progressBar.setProgress(newProgress);
    }

    /**
     * 获取进度条进度。
     */
    public int getProgress() {
        // Returns 0 in home page mode without reading the bar.
        if (inHomePage) {
            return 0;
        }
        return progressBar.getProgress();
    }

    /**
     * 设置浏览器地址栏中显示的标题。
     */
    public void setTitle(String title) {
        logger.logDebugText("==> setTitle, title: " + title);

        if (inHomePage) {
            return;
        }

        // A blank page clears the text instead of showing it. For example, setTitle("about:blank")
        // leaves the view empty, not the url_tip placeholder.
        if ("about:blank".equals(title)) {
            titleView.setText(null);
        } else {
            titleView.setText(title);
        }
    }

    /**
     * There is no mode check here: whichever button is visible forwards its code. A click on the
     * URL area calls onUrlContentClicked instead.
     */
    @Override
    public final void onClick(View v) {
        if (listener == null) {
            return;
        }

        if (v == homeButton) {
            listener.onButtonClicked(0);
        } else if (v == refreshButton) {
            listener.onButtonClicked(1);
        } else if (v == stopButton) {
            listener.onButtonClicked(2);
        } else if (v == menuButton) {
            listener.onButtonClicked(3);
        } else if (v == urlContainer) {
            listener.onUrlContentClicked();
        } else {
            // Reaching this means this listener was attached to a view that has no code here.
            throw new IllegalStateException("Unexpected button clicked!");
        }
    }

    /**
     * The action values are the literals used in onClick, not named constants.
     */
    public interface BrowserLocationBarListener {
        void onButtonClicked(int action);

        void onUrlContentClicked();
    }
}
