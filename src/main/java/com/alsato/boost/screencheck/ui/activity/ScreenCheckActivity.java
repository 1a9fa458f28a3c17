/*
 * Full-screen display test: it fills the screen with a solid color, shows the screen's pixel
 * dimensions, and lets the user pick another fill color from a palette. Three flags coordinate the
 * fades. animating makes showMain return while a fade runs, paletteVisible makes back hide the
 * palette instead of leaving, and mainVisible gates the mask's tap. The palette appears instantly
 * from the title-bar button and is faded out by hidePalette; choosing a color repaints the
 * background and fades the main view in.
 */
package com.alsato.boost.screencheck.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import presenter.ActivityPresenter;

import com.adtiny.core.AdManager;
import com.alsato.boost.screencheck.ui.view.PaletteView;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import app.util2.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import app.base.ui.BaseActivity;

public class ScreenCheckActivity extends BaseActivity<ActivityPresenter> {

    public View backgroundView;
    public View mainView;
    public PaletteView palettePickerView;

    public boolean animating = false;
    public boolean paletteVisible = false;
    public boolean mainVisible = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_screen_check);

        // 原始状态栏和导航栏显示标志
        int originalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();

        // 全屏布局并隐藏导航栏
        int baseFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE;

        // 保留浅色状态栏标志
        int flags;
        // setSystemUiVisibility replaces the whole flag set, so a light status bar already in
        // effect must be copied into the new value or it would be dropped.
        if ((originalSystemUiVisibility & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0) {
            flags = baseFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags = baseFlags;
        }

        // 保留浅色导航栏标志
        boolean ifHaveLightNavigationBar = Build.VERSION.SDK_INT >= 26 && (originalSystemUiVisibility & View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR) != 0;
        // The light navigation bar flag exists only from API 26, hence the version check before
        // testing it.
        if (ifHaveLightNavigationBar) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }

        getWindow().getDecorView().setSystemUiVisibility(flags);
        DeviceUtils.setTranslucentStatusBar(this, true);

        TitleBar titleBar = findViewById(R.id.title_bar);
        List<TitleBar.TitleButtonInfo> titleButtonInfos = new ArrayList<>();
        TitleBar.TitleButtonInfo switchViewButton = new TitleBar.TitleButtonInfo(
                new TitleBar.IconInfo(R.drawable.ic_vector_palette),
                new TitleBar.TextInfo(R.string.title_bad_point_detection),
                () -> {
                    // Shows the palette at full opacity at once, with no fade, and records that so
                    // the next back press hides it.
                    paletteVisible = true;
                    palettePickerView.setAlpha(1f);
                });
        titleButtonInfos.add(switchViewButton);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.title_screen_check);
        configure.setBackgroundColorRes(R.color.half_transparent_gray);
        configure.setTitleButtonItems(titleButtonInfos);
        configure.setLeftButton(v -> finish());
        configure.refresh();

        backgroundView = findViewById(R.id.v_background);
        // Red is the first fill, matching the first palette swatch.
        backgroundView.setBackgroundColor(getColor(R.color.red));

        mainView = findViewById(R.id.v_main);

        palettePickerView = findViewById(R.id.v_palette);
        palettePickerView.setListener(new PaletteView.ColorListener() {
            @Override
            public void onColorSelected(@ColorInt int color) {
                backgroundView.setBackgroundColor(color);
                // mainVisible is set before showMain; if another fade is still running, showMain
                // returns without fading the main view in.
                mainVisible = true;
                showMain(true);
            }
        });

        View paletteMask = findViewById(R.id.v_mask);
        paletteMask.setOnClickListener(view -> {
            if (mainVisible)
                showMain(true);
        });

        TextView pixel = findViewById(R.id.tv_pixel);
        Point screenSize = DeviceUtils.getScreenSize(this);
        // Each dimension goes through the how_many_pixels string and the two are joined with a
        // multiplication sign, so a 1080 by 2400 screen shows the formatted 1080, then " × ", then
        // the formatted 2400.
        pixel.setText(getString(R.string.how_many_pixels, screenSize.x) + " × " + getString(R.string.how_many_pixels, screenSize.y));

        DeviceUtils.setStatusBarColor(getWindow(), getColor(R.color.half_transparent_gray));

        // Without a fade, the main view is fully opaque from the first frame.
        showMain(false);
    }

    public final void hidePalette() {
        // Sets animating so a showMain during the fade is ignored. paletteVisible stays true until
        // the fade ends, so a back press during the fade starts it again.
        animating = true;
        palettePickerView.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                paletteVisible = false;
                animating = false;
            }
        }).start();
    }

    public final void showMain(boolean animation) {
        if (animating)
            return;

        if (animation) {
            animating = true;
            mainView.animate().alpha(1f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mainVisible = true;
                    animating = false;
                }
            }).start();
        } else {
            mainView.setAlpha(1f);
            mainVisible = true;
        }
        // Runs on both paths and right away, not when the fade ends.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static final int defaultFlag;

    static {
        defaultFlag = 0;
    }

    @Override
    public final void finish() {
        AdManager.getInstance().showInterstitialAd(this, "I_ScreenCheck", null);
        super.finish();
    }

    @Override
    public final void onBackPressed() {
        // While the palette is up, back fades it out instead of closing, so finish and its ad are
        // not reached.
        if (paletteVisible) {
            hidePalette();
        } else {
            super.onBackPressed();
        }
    }
}
