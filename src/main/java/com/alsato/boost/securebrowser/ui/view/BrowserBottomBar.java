/*
 * Builds the secure browser's bottom toolbar from an inflated layout, tints its buttons from the
 * dark-mode setting read through BrowserConfig, and passes clicks to one registered listener as
 * integer codes. Every button color comes from getButtonColor, which chooses a resource from both
 * the dark-mode flag and the enabled flag. updateDarkModeButton and updateBarBackground read the
 * setting again on each call, so they must be called again after the setting changes. The
 * inHomePage flag is true after construction and controls the bookmark button: in home page mode
 * its clicks are dropped and it carries the disabled tint.
 */
package com.alsato.boost.securebrowser.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import app.core2.ThLogger;

import alsato.antivirus.boost.applock.R;

import config.BrowserConfig;

/**
 * Bottom toolbar of the secure browser. Clicks are forwarded to the listener as button codes:
 * backward 1, forward 2, dark mode 3, exit 4, bookmark 5. A long press on the bookmark button
 * calls onBookmarkLongClicked.
 */
public class BrowserBottomBar extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {
    public static final ThLogger logger = ThLogger.forClass(BrowserBottomBar.class);

    public ImageButton backwardButton;
    public ImageButton forwardButton;
    public ImageButton darkModeButton;
    public ImageButton exitButton;
    public ImageButton bookmarkButton;
    public View dividerTop;
    public LinearLayout barLayout;
    public boolean inHomePage;

    public BrowserBottomBarListener listener;

    public BrowserBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Without an inflater nothing is built and every view field stays null.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }

        // Inflating with this as the parent attaches the layout as children of this FrameLayout,
        // so rootView is this view and the lookups search the new children.
        View rootView = inflater.inflate(R.layout.view_browser_bottom_bar, this);

        dividerTop = rootView.findViewById(R.id.v_divider_top);
        barLayout = rootView.findViewById(R.id.ll_bar);

        backwardButton = rootView.findViewById(R.id.ib_backward);
        backwardButton.setOnClickListener(this);

        forwardButton = rootView.findViewById(R.id.ib_forward);
        forwardButton.setOnClickListener(this);

        darkModeButton = rootView.findViewById(R.id.ib_dark_mode);
        darkModeButton.setOnClickListener(this);

        exitButton = rootView.findViewById(R.id.ib_exit);
        exitButton.setOnClickListener(this);

        bookmarkButton = rootView.findViewById(R.id.ib_bookmark);
        bookmarkButton.setOnClickListener(this);
        bookmarkButton.setOnLongClickListener(this);

        // The bar starts in home page mode: the bookmark is drawn with the disabled tint and its
        // clicks are ignored until setInHomePageMode(false).
        inHomePage = true;
        bookmarkButton.setImageResource(R.drawable.ic_vector_browser_bookmark);
        bookmarkButton.setColorFilter(getButtonColor(false));

        updateDarkModeButton();
        updateBarBackground();

        // All buttons start with the disabled tint; backward and forward get the enabled color
        // only through setBackwardButtonEnabled or setForwardButtonEnabled.
        backwardButton.setColorFilter(getButtonColor(false));
        forwardButton.setColorFilter(getButtonColor(false));
        exitButton.setColorFilter(getButtonColor(false));
        bookmarkButton.setColorFilter(getButtonColor(false));
    }

    /**
     * Picks one of four color resources: the dark-mode flag selects the _dark or _regular pair,
     * and enabled selects the entry within it. For example, dark mode on with enabled false gives
     * browser_button_disabled_dark. The setting is read on every call.
     */
    @ColorInt
    public final int getButtonColor(boolean enabled) {
        if (BrowserConfig.isDarkModeEnabled(getContext())) {
            return ContextCompat.getColor(getContext(),
                    enabled ? R.color.browser_button_enabled_dark : R.color.browser_button_disabled_dark);
        } else {
            return ContextCompat.getColor(getContext(),
                    enabled ? R.color.browser_button_enabled_regular : R.color.browser_button_disabled_regular);
        }
    }

    /**
     * The divider and the bar get the same color so they read as one surface.
     */
    public final void updateBarBackground() {
        if (BrowserConfig.isDarkModeEnabled(getContext())) {
            dividerTop.setBackgroundColor(getResources().getColor(R.color.bg_browser_bar_dark));
            barLayout.setBackgroundColor(getResources().getColor(R.color.bg_browser_bar_dark));
        } else {
            dividerTop.setBackgroundColor(getResources().getColor(R.color.bg_browser_bar_regular));
            barLayout.setBackgroundColor(getResources().getColor(R.color.bg_browser_bar_regular));
        }
    }

    /**
     * Only one listener is kept; passing null makes onClick return without forwarding.
     */
    public void setBrowserBottomBarListener(BrowserBottomBarListener listener) {
        this.listener = listener;
    }

    /**
     * 设置“向后”按钮是否可用。
     */
    public void setBackwardButtonEnabled(boolean enabled) {
        logger.logDebugText("==> setBackwardButtonEnabled, enabled: " + enabled);

        // The enabled state and the tint change together, so a disabled button both ignores clicks
        // and looks dimmed.
        backwardButton.setEnabled(enabled);
        backwardButton.setColorFilter(getButtonColor(enabled));
    }

    /**
     * 设置“向前”按钮是否可用。
     */
    public void setForwardButtonEnabled(boolean enabled) {
        logger.logDebugText("==> setForwardButtonEnabled, enabled: " + enabled);

        forwardButton.setEnabled(enabled);
        forwardButton.setColorFilter(getButtonColor(enabled));
    }

    public void setInHomePageMode(boolean isInHomePage) {
        logger.logDebugText("==> setInHomePageMode, isInHomePage: " + isInHomePage);

        // A repeat of the current mode returns early, so the bookmark icon is not reset again.
        if (inHomePage == isInHomePage) {
            return;
        }

        inHomePage = isInHomePage;
        if (inHomePage) {
            // 返回到首页
            bookmarkButton.setImageResource(R.drawable.ic_vector_browser_bookmark);
            bookmarkButton.setColorFilter(getButtonColor(false));
        } else {
            // 离开首页，进入浏览模式
            bookmarkButton.setVisibility(View.VISIBLE);
            bookmarkButton.setEnabled(true);
        }
    }

    /**
     * In dark mode the filter is cleared so the enabled drawable shows its own colors. Otherwise
     * the icon is tinted with the regular enabled color whatever the enabled state.
     */
    public final void updateDarkModeButton() {
        if (BrowserConfig.isDarkModeEnabled(getContext())) {
            darkModeButton.clearColorFilter();
            darkModeButton.setImageResource(R.drawable.ic_vector_darkmode_enabled);
        } else {
            darkModeButton.setImageResource(R.drawable.ic_vector_dark_mode_disabled);
            darkModeButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.browser_button_enabled_regular));
        }
    }

    /**
     * Buttons are matched by reference against the stored fields, so only views bound in the
     * constructor produce a code.
     */
    @Override
    public final void onClick(View v) {
        if (listener == null) {
            return;
        }

        if (v == backwardButton) {
            listener.onButtonClicked(1);
        } else if (v == forwardButton) {
            listener.onButtonClicked(2);
        } else if (v == bookmarkButton) {
            // In home page mode a bookmark click is consumed with no callback.
            if (!inHomePage) {
                listener.onButtonClicked(5);
            }
        } else if (v == darkModeButton) {
            listener.onButtonClicked(3);
        } else if (v == exitButton) {
            listener.onButtonClicked(4);
        } else {
            // Reaching this means this listener was attached to a view that has no code here.
            throw new IllegalStateException("Unexpected button clicked!");
        }
    }

    @Override
    public final boolean onLongClick(View v) {
        // Returning true consumes the long press so no click follows it; other views return false
        // and keep their default handling.
        if (v == bookmarkButton) {
            listener.onBookmarkLongClicked();
            return true;
        }

        return false;
    }

    /**
     * The action values have no named constants, so implementations must match the literals used
     * in onClick.
     */
    public interface BrowserBottomBarListener {
        void onButtonClicked(int action);

        void onBookmarkLongClicked();
    }
}
