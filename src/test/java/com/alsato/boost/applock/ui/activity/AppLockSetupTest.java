/*
 * Robolectric tests of first-time set-up. The first test picks the recommended apps, switches from
 * pattern to PIN, enters a PIN twice and answers the security question. It then checks the prefs,
 * the locked list and the final screen. The second test checks the pattern rules: at least four
 * dots, the same pattern drawn twice, then a stored hash and the move to the security question.
 * Both tests read the results from the "app_lock" shared prefs.
 */
package com.alsato.boost.applock.ui.activity;

import static com.alsato.boost.applock.AppLockTestKit.draw;
import static com.alsato.boost.applock.AppLockTestKit.drain;
import static com.alsato.boost.applock.AppLockTestKit.install;
import static com.alsato.boost.applock.AppLockTestKit.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.alsato.boost.applock.AppLockTestKit;
import com.welvelix.common.ui.view.dialpad.DialPadView;

import alsato.antivirus.boost.applock.R;
import app.pkginfo.PackageName;
import applock.AppLockManager;
import applock.HashUtils;

/** Set-up: apps to lock, then a PIN or a pattern entered twice, then the security question. */
@RunWith(RobolectricTestRunner.class)
public class AppLockSetupTest {

    /**
     * Reads the same "app_lock" prefs file the code under test writes.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_lock", 0);
    }

    @Before
    public void setUp() {
        AppLockTestKit.reset();
    }

    @Test
    public void setUpWithPinLocksTheRecommendedAppsAndAsksTheQuestion() {
        install("com.whatsapp");
        install("com.example.notes");
        InitAppLockActivity init = Robolectric.buildActivity(InitAppLockActivity.class).setup().get();
        drain();
        // Both installed apps are listed, but only whatsapp is pre-selected as recommended.
        assertEquals(2, init.appsAdapter.items.size());
        assertTrue(init.appsAdapter.selectedItems.contains(new PackageName("com.whatsapp")));
        assertFalse(init.appsAdapter.selectedItems.contains(new PackageName("com.example.notes")));
        // Enabling leads to the pattern screen first; the PIN screen is reached through its
        // switch.
        init.mEnableButton.performClick();

        Intent next = Shadows.shadowOf(init).getNextStartedActivity();
        InitLockPatternActivity pattern = Robolectric.buildActivity(InitLockPatternActivity.class, next).setup().get();
        pattern.findViewById(R.id.tv_switch_lock_type).performClick();
        next = Shadows.shadowOf(pattern).getNextStartedActivity();
        assertEquals(InitLockPinActivity.class.getName(), next.getComponent().getClassName());

        InitLockPinActivity pin = Robolectric.buildActivity(InitLockPinActivity.class, next).setup().get();
        DialPadView pad = pin.findViewById(R.id.dialpad);
        // Three digits are too short; the hint shows the minimum, 4.
        type(pad, "123", true);
        assertEquals(pin.getString(R.string.lockpassword_passcode_too_short, 4), pin.hintView.getText().toString());
        // The fourth digit completes 1234 as the first entry; the next line confirms it.
        type(pad, "4", true);
        type(pad, "1234", true);
        drain();

        // 2 is stored for PIN, while the pattern test expects 1. The default passed is 1, so a
        // missing value would fail here.
        assertEquals(2, prefs().getInt("lock_type", 1));
        // Matching hashPassword's output directly shows it gives the same hash each time for the
        // same input.
        assertEquals(HashUtils.hashPassword("1234"), prefs().getString("pin_code_hash", null));
        assertTrue(prefs().getBoolean("inited", false));
        // Only the selected app is locked; notes, left unselected, is not.
        assertEquals(1, AppLockManager.getInstance(pin).getLockedPackages().size());
        assertTrue(AppLockManager.getInstance(pin).getLockedPackages().contains(new PackageName("com.whatsapp")));

        next = Shadows.shadowOf(pin).getNextStartedActivity();
        SecurityQuestionActivity question = Robolectric.buildActivity(SecurityQuestionActivity.class, next).setup().get();
        ((EditText) question.findViewById(R.id.et_answer)).setText("Rex");
        question.findViewById(R.id.btn_save).performClick();
        // Saving the answer records it and moves on to the main activity.
        assertTrue(AppLockManager.getInstance(question).hasSecurityAnswer());
        assertEquals(AppLockMainActivity.class.getName(),
                Shadows.shadowOf(question).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void patternMustBeLongEnoughAndDrawnTheSameTwice() {
        InitLockPatternActivity pattern = Robolectric.buildActivity(InitLockPatternActivity.class).setup().get();
        // "012" joins only three dots, so the header asks for at least 4.
        draw(pattern.patternLockView, "012");
        assertEquals(pattern.getString(R.string.lockpattern_connect_at_least_dots, 4), pattern.headerView.getText().toString());
        // Clearing starts the entry over from the first drawing.
        pattern.patternLockView.clearPattern();
        draw(pattern.patternLockView, "0125");
        // The second drawing, 0124, differs from the first, 0125. The header reports the mismatch
        // and continue stays disabled.
        draw(pattern.patternLockView, "0124");
        assertEquals(pattern.getString(R.string.lockpattern_patterns_dont_match), pattern.headerView.getText().toString());
        assertFalse(pattern.continueButton.isEnabled());
        pattern.patternLockView.clearPattern();
        draw(pattern.patternLockView, "0125");
        // Two identical drawings of 0125 enable continue.
        draw(pattern.patternLockView, "0125");
        assertTrue(pattern.continueButton.isEnabled());
        pattern.continueButton.performClick();
        drain();
        // 1 is stored for pattern, and the hash is kept under "pattern_code_hash" rather than the
        // PIN key.
        assertEquals(1, prefs().getInt("lock_type", 1));
        assertEquals(HashUtils.hashPassword("0125"), prefs().getString("pattern_code_hash", null));
        assertTrue(HashUtils.verifyPassword("0125", prefs().getString("pattern_code_hash", null)));
        // Checks that a near miss, 0124, does not verify against the stored hash.
        assertFalse(HashUtils.verifyPassword("0124", prefs().getString("pattern_code_hash", null)));
        assertEquals(SecurityQuestionActivity.class.getName(),
                Shadows.shadowOf(pattern).getNextStartedActivity().getComponent().getClassName());
    }
}
