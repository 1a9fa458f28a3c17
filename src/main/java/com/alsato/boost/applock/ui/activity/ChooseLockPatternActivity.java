/*
 * Runs the two drawings of a new lock pattern. The pattern view reports each added cell and the
 * end of a drawing to patternListener, which keeps the latest cell list and, when a drawing ends,
 * passes it to onPatternDrawn. That method works as a two-state machine on firstPattern: null
 * means a first drawing is awaited, set means a confirmation is awaited; a match stores
 * chosenPattern and enables the continue button. A wrong drawing stays on screen for a second
 * through clearPatternRunnable, which a new drawing cancels and onDestroy removes. onPatternChosen
 * saves and closes, and goToPinSetup swaps this screen for the PIN one.
 */
package com.alsato.boost.applock.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.alsato.boost.applock.ui.view.PatternListener;
import com.alsato.boost.applock.ui.view.PatternLockViewFixed;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;

import app.base.ui.BaseActivity;
import app.core2.ThLogger;
import app.lock.listener.ChooseLockPatternCloseListener;
import app.lock.listener.ChooseLockPatternContinueListener;
import applock.HashUtils;

/**
 * Sets a lock pattern: it is drawn once, then again to confirm. A pattern of fewer than 4 dots is
 * refused, and a second drawing that differs starts over. Once both drawings match, the continue
 * button hands chosenPattern on.
 */
public class ChooseLockPatternActivity extends BaseActivity {
    public static final ThLogger LOG = ThLogger.forClass(ChooseLockPatternActivity.class);
    /**
     * Fewest dots a pattern may join.
     */
    public static final int MIN_PATTERN_DOTS = 4;

    /**
     * Null while a first drawing is awaited; set once a drawing of at least MIN_PATTERN_DOTS dots
     * is accepted, and reset to null when the confirming drawing differs.
     */
    public String firstPattern;
    /**
     * Only ever assigned when the second drawing equals firstPattern, so a non-null value is
     * always a confirmed pattern.
     */
    public String chosenPattern;
    public TextView headerView;
    public PatternLockViewFixed patternLockView;
    public Button continueButton;

    /**
     * Posted on the pattern view itself by showWrongPattern, so removeCallbacks on the same view
     * can cancel it.
     */
    public final Runnable clearPatternRunnable = () -> patternLockView.clearPattern();

    public final PatternListener patternListener = new PatternListener() {
        @Override
        public void onPatternStart() {
            // Cancels a pending delayed clear, so the clear left over from a wrong drawing cannot
            // wipe the drawing now in progress.
            patternLockView.removeCallbacks(clearPatternRunnable);
        }

        @Override
        public void onPatternCleared() {
        }

        // Holds the last list handed to onPatternCellAdded; it stays null until the first cell of
        // the first drawing is reported.
        private ArrayList drawnDots;

        @Override
        public void onPatternCellAdded(ArrayList list) {
            drawnDots = list;
        }

        @Override
        public void onPatternDetected() {
            // Guards against a detection reported before any cell was added, which would otherwise
            // pass null on.
            if (drawnDots != null) {
                onPatternDrawn(drawnDots);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_lock_pattern);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.title_app_lock);
        configure.setLeftButton(new ChooseLockPatternCloseListener(this));
        configure.refresh();

        headerView = findViewById(R.id.tv_header);
        headerView.setText(R.string.lockpattern_draw_unlock_pattern);

        patternLockView = findViewById(R.id.pattern_lock_view);
        patternLockView.listeners.add(patternListener);
        SharedPreferences preferences = getSharedPreferences("app_lock", MODE_PRIVATE);
        // Haptic feedback follows the stored app-lock setting and is on when the key was never
        // written.
        patternLockView.setTactileFeedbackEnabled(preferences == null
                || preferences.getBoolean("vibration_feedback_enabled", true));

        continueButton = findViewById(R.id.btn_continue);
        // Stays disabled until onPatternDrawn has confirmed a pattern.
        continueButton.setEnabled(false);
        continueButton.setOnClickListener(new ChooseLockPatternContinueListener(this));

        findViewById(R.id.tv_switch_lock_type).setOnClickListener(v -> goToPinSetup());
    }

    /**
     * First drawing: kept if long enough. Second drawing: the pattern is chosen if it is the same,
     * otherwise drawing starts over.
     */
    public final void onPatternDrawn(ArrayList dots) {
        // The two drawings are compared by this string form, while the dot count is checked on the
        // list itself.
        String pattern = PatternLockViewFixed.patternToString(patternLockView, dots);
        if (firstPattern == null) {
            // Example: a 3-dot first drawing is refused and firstPattern stays null, so the next
            // drawing is again treated as a first one. Length is only checked here, because a
            // matching second drawing has the same dots.
            if (dots.size() < MIN_PATTERN_DOTS) {
                headerView.setText(getString(R.string.lockpattern_connect_at_least_dots, MIN_PATTERN_DOTS));
                showWrongPattern();
                return;
            }
            firstPattern = pattern;
            headerView.setText(R.string.lockpattern_draw_again_to_confirm);
            // Cleared at once rather than after a delay, because an accepted drawing is not an
            // error to show.
            patternLockView.clearPattern();
        } else if (firstPattern.equals(pattern)) {
            chosenPattern = pattern;
            headerView.setText(R.string.lockpattern_pattern_confirmed);
            // The view is frozen and the continue button enabled in the same step, so further
            // drawing cannot change what the button hands on.
            patternLockView.setViewMode(0);
            patternLockView.setEnabled(false);
            continueButton.setEnabled(true);
        } else {
            // Both drawings are discarded, so the user starts again from the first one rather than
            // retrying only the confirmation.
            firstPattern = null;
            headerView.setText(R.string.lockpattern_patterns_dont_match);
            showWrongPattern();
        }
    }

    private void showWrongPattern() {
        patternLockView.setViewMode(2);
        // The wrong drawing is cleared 1000 ms later, unless onPatternStart cancels the clear
        // because a new drawing began.
        patternLockView.postDelayed(clearPatternRunnable, 1000);
    }

    /**
     * The confirmed pattern becomes the lock code and pattern the lock type.
     */
    public void onPatternChosen(String pattern) {
        // The pattern goes to HashUtils.savePattern with this activity as context, and only then
        // does the screen close.
        HashUtils.savePattern(this, pattern);
        finish();
    }

    /**
     * Switches to setting a PIN instead, with the same extras.
     */
    public void goToPinSetup() {
        Intent intent = new Intent(this, ChooseLockPinActivity.class);
        // Copies every extra of the intent that started this screen, so whatever the caller passed
        // also reaches the PIN screen.
        intent.putExtras(getIntent());
        startActivity(intent);
        // Zero animations make the swap to the PIN screen look like a change within one screen.
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onDestroy() {
        // Drops a pending clear so it cannot run on the view after the screen is destroyed.
        patternLockView.removeCallbacks(clearPatternRunnable);
        super.onDestroy();
    }
}
