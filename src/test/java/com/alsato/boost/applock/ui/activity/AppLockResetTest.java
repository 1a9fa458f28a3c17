/*
 * Robolectric test of the forgotten-PIN path. It stores PIN 1234 and the answer "Rex", then opens
 * the PIN confirm screen through AppLockHelper and picks "forgot" from the title bar's popup. On
 * the reset screen it gives a wrong answer, then a right one, which leads to the choose-PIN
 * screen. There it sets 5678 twice, and the stored hash is checked against the new PIN.
 */
package com.alsato.boost.applock.ui.activity;

import static com.alsato.boost.applock.AppLockTestKit.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.alsato.boost.applock.AppLockTestKit;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;
import app.applock.AppLockHelper;
import applock.HashUtils;

/** Forgot the code: the stored security answer opens a new code's set-up. */
@RunWith(RobolectricTestRunner.class)
public class AppLockResetTest {

    @Before
    public void setUp() {
        AppLockTestKit.reset();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void theStoredAnswerLetsANewPinBeSet() {
        HashUtils.savePin(app(), "1234");
        // Marks set-up as done, as a finished set-up would.
        app().getSharedPreferences("app_lock", 0).edit().putBoolean("inited", true).apply();
        SecurityQuestionActivity question = Robolectric.buildActivity(SecurityQuestionActivity.class).setup().get();
        ((EditText) question.findViewById(R.id.et_answer)).setText("Rex");
        // Saving here stores "Rex" as the security answer that the reset screen later checks.
        question.findViewById(R.id.btn_save).performClick();

        // The feature's entry asks for the PIN; its title bar offers "forgot".
        AppLockHelper.openLockScreen(question);
        // openLockScreen started the confirm screen from the question activity, so that activity's
        // shadow holds the intent.
        Intent confirmIntent = Shadows.shadowOf(question).getNextStartedActivity();
        ConfirmLockPinActivity confirm = Robolectric.buildActivity(ConfirmLockPinActivity.class, confirmIntent).setup().get();
        TitleBar titleBar = confirm.findViewById(R.id.title_bar);
        // The right title-bar button opens a popup, and its "forgot" entry is found by text.
        titleBar.findViewById(R.id.ib_right_button).performClick();
        AppLockTestKit.clickText(titleBar.popupWindow.getContentView(), confirm.getString(R.string.forgot_confirm));
        Intent resetIntent = Shadows.shadowOf(confirm).getNextStartedActivity();
        assertEquals(AppLockResetPasswordActivity.class.getName(), resetIntent.getComponent().getClassName());

        AppLockResetPasswordActivity reset = Robolectric.buildActivity(AppLockResetPasswordActivity.class, resetIntent).setup().get();
        // "Max" is wrong: no activity starts and the reset screen stays open.
        reset.answerEditText.setText("Max");
        reset.findViewById(R.id.btn_confirm).performClick();
        assertNull(Shadows.shadowOf(reset).getNextStartedActivity());
        assertFalse(reset.isFinishing());
        // "rex" is accepted although "Rex" was saved, so the answer check ignores case.
        reset.answerEditText.setText("rex");
        reset.findViewById(R.id.btn_confirm).performClick();
        Intent chooseIntent = Shadows.shadowOf(reset).getNextStartedActivity();
        assertEquals(ChooseLockPinActivity.class.getName(), chooseIntent.getComponent().getClassName());
        // The choose screen is told it is resetting through the "to_reset" extra.
        assertTrue(chooseIntent.getBooleanExtra("to_reset", false));

        ChooseLockPinActivity choose = Robolectric.buildActivity(ChooseLockPinActivity.class, chooseIntent).setup().get();
        // The PIN is typed twice, once to enter it and once to confirm it; the screen finishes
        // only after both match.
        type(choose.findViewById(R.id.dialpad), "5678", true);
        type(choose.findViewById(R.id.dialpad), "5678", true);
        assertTrue(choose.isFinishing());
        // Checked with verifyPassword against the stored hash, not by comparing strings.
        assertTrue(HashUtils.verifyPassword("5678", app().getSharedPreferences("app_lock", 0).getString("pin_code_hash", null)));
    }
}
