/*
 * Checks a drawn pattern against the hash saved under "pattern_code_hash" in the "app_lock"
 * preferences. onCreate builds the title bar, applies the stealth and vibration preferences to the
 * pattern view and registers patternListener. The view then reports each finished drawing to
 * onPatternCellAdded. A match hands off to handlePurpose; a miss marks the drawing wrong and
 * schedules clearPatternRunnable. onPatternStart cancels that pending clear so it can't wipe a new
 * drawing.
 */
package com.alsato.boost.applock.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;

import com.alsato.boost.applock.ui.view.PatternListener;
import com.alsato.boost.applock.ui.view.PatternLockViewFixed;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;

import app.lock.listener.BaseLockActivity;
import app.lock.listener.ConfirmLockPatternBackListener;
import app.lock.listener.ConfirmLockPatternResetListener;
import applock.AppLockManager;
import applock.HashUtils;

/**
 * Asks for the stored pattern. A drawing that matches the saved hash carries out the purpose and
 * finishes; a wrong one is shown as wrong for a second, then cleared.
 */
public class ConfirmLockPatternActivity extends BaseLockActivity {
    public PatternLockViewFixed patternLockView;
    public ViewGroup fingerprintView;

    /**
     * One shared instance, so that removeCallbacks in onPatternStart can find and drop the one
     * posted after a wrong drawing.
     */
    public final Runnable clearPatternRunnable = () -> patternLockView.clearPattern();

    public final PatternListener patternListener = new PatternListener() {
        @Override
        public void onPatternStart() {
            // Without this, the clear posted after a wrong drawing could fire in the middle of the
            // next attempt and erase it.
            patternLockView.removeCallbacks(clearPatternRunnable);
        }

        @Override
        public void onPatternCleared() {
        }

        @Override
        public void onPatternCellAdded(ArrayList list) {
            // The finished drawing becomes its digit string, which is checked against the stored
            // hash; with no preferences the hash passed on is null.
            String pattern = PatternLockViewFixed.patternToString(patternLockView, list);
            SharedPreferences preferences = getSharedPreferences("app_lock", MODE_PRIVATE);
            String patternCodeHash = preferences != null ? preferences.getString("pattern_code_hash", null) : null;
            if (HashUtils.verifyPassword(pattern, patternCodeHash)) {
                // Mode 0 shows the pattern as correct just before the screen finishes.
                patternLockView.setViewMode(0);
                handlePurpose();
                finish();
            } else {
                patternLockView.setViewMode(2);
                // Mode 2 draws the path in the wrong colour even in stealth mode. After 1000 ms
                // the pattern is cleared, unless a new drawing has started first.
                patternLockView.postDelayed(clearPatternRunnable, 1000);
            }
        }

        @Override
        public void onPatternDetected() {
        }
    };

    @Override
    public final ViewGroup getLockView() {
        // Null until onCreate has looked up the container.
        return fingerprintView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_lock_pattern);

        ArrayList<TitleBar.TitleButtonInfo> titleButtons = new ArrayList<>();
        // The forgot-pattern button appears only when a security answer exists to reset with.
        if (AppLockManager.getInstance(this).hasSecurityAnswer()) {
            titleButtons.add(new TitleBar.TitleButtonInfo(
                    new TitleBar.IconInfo(R.drawable.ic_title_button_forgot),
                    new TitleBar.TextInfo(R.string.forgot_confirm),
                    new ConfirmLockPatternResetListener(this)));
        }
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.title_app_lock);
        configure.setTitleButtonItems(titleButtons);
        configure.setShowBackButton(true);
        configure.setLeftButton(new ConfirmLockPatternBackListener(this));
        configure.refresh();

        SharedPreferences preferences = getSharedPreferences("app_lock", MODE_PRIVATE);
        patternLockView = findViewById(R.id.pattern_lock_view);
        patternLockView.listeners.add(patternListener);
        // Stealth hides the path unless the pattern is shown as wrong. Stealth is off and
        // vibration on when the preferences or their keys are missing.
        patternLockView.setInStealthMode(preferences != null
                && preferences.getBoolean("hide_pattern_path_enabled", false));
        patternLockView.setTactileFeedbackEnabled(preferences == null
                || preferences.getBoolean("vibration_feedback_enabled", true));

        fingerprintView = findViewById(R.id.rl_fingerprint_container);
    }
}
