/*
 * Confirms the stored app lock PIN before letting the user go on. Each dial pad key press appends
 * its code to mPinEditText, and PinTextWatcher reacts to every text change. Once at least four
 * characters are present, it checks them against the hash stored under "pin_code_hash" in the
 * "app_lock" preferences. On a match it runs handlePurpose() and closes the screen. mClearHandler
 * and mClearPinTask share one pending auto-clear, which every edit cancels and, from four
 * characters up, re-arms.
 */
package com.alsato.boost.applock.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.common.ui.view.dialpad.DialPadView;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;

import applock.AppLockManager;
import applock.HashUtils;

import keyboard.NumberPadKeyboard;

import app.lock.listener.BaseLockActivity;
import app.lock.listener.ConfirmLockPinBackListener;
import app.lock.listener.ConfirmLockPinBackspaceListener;
import app.lock.listener.ConfirmLockPinClearLongClickListener;
import app.lock.listener.ConfirmLockPinResetListener;

public class ConfirmLockPinActivity extends BaseLockActivity {
    public Handler mClearHandler;
    public EditText mPinEditText;
    public ViewGroup mFingerprintView;
    /**
     * Appends the key code as decimal text, so "12" plus key 3 gives "123". Each setText fires
     * PinTextWatcher, which re-evaluates the whole entry.
     */
    public final DialPadView.OnDialPadListener mDialPadListener = i -> {
        // The check mark key (code 256) clears the entered pin
        if (i == 256) {
            mPinEditText.setText("");
        } else {
            String oldText = mPinEditText.getText().toString();
            String newText = String.format("%s%s", oldText, i);
            mPinEditText.setText(newText);
        }
    };

    /**
     * Emptying the field also passes through PinTextWatcher, which sees length 0 and resets
     * mLastLength to 0.
     */
    public final Runnable mClearPinTask = () -> mPinEditText.setText("");

    /**
     * Returns null if called before onCreate has reached its last step.
     */
    @Override
    public final ViewGroup getLockView() {
        return mFingerprintView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_lock_pin);

        mClearHandler = new Handler();

        // The title bar gets a forgot button only when a security answer has been set. Otherwise
        // the list stays empty and no title buttons show.
        ArrayList<TitleBar.TitleButtonInfo> titleButtons = new ArrayList<>();
        if (AppLockManager.getInstance(this).hasSecurityAnswer()) {
            titleButtons.add(new TitleBar.TitleButtonInfo(
                    new TitleBar.IconInfo(R.drawable.ic_title_button_forgot),
                    new TitleBar.TextInfo(R.string.forgot_confirm),
                    new ConfirmLockPinResetListener(this)));
        }

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.title_app_lock);
        configure.setTitleButtonItems(titleButtons);
        configure.setShowBackButton(true);
        configure.setLeftButton(new ConfirmLockPinBackListener(this));
        configure.refresh();

        mPinEditText = findViewById(R.id.passwordEntry);

        DialPadView dialPadView = findViewById(R.id.dialpad);

        // Create the keyboard
        NumberPadKeyboard keyboard = new NumberPadKeyboard(this);

        DialPadView.KeyItem dialPadButton0 = new DialPadView.KeyItem();
        // Key code -1 leaves the bottom-left slot of the dial pad empty.
        dialPadButton0.code = -1;

        DialPadView.KeyItem dialPadButtonOk = new DialPadView.KeyItem();
        dialPadButtonOk.imageResId = R.drawable.ic_dialpad_checkmark;
        dialPadButtonOk.useImage = true;
        dialPadButtonOk.code = 256;

        // Sets keyboard to dial pad view
        SharedPreferences preferences = getSharedPreferences("app_lock", 0);
        // Random key order is off unless the preference has been set to true; a null preferences
        // object also means off.
        boolean randomKeyboardEnabled = preferences != null
                && preferences.getBoolean("random_password_keyboard_enabled", false);
        dialPadView.setupKeys(keyboard, dialPadButton0, dialPadButtonOk, randomKeyboardEnabled);
        dialPadView.setOnDialPadListener(mDialPadListener);

        SharedPreferences vibrationPreferences = getSharedPreferences("app_lock", 0);
        // Unlike the keyboard flag, this one defaults to on, both when the key is absent and when
        // no preferences object is returned.
        boolean vibrationEnabled = vibrationPreferences == null
                || vibrationPreferences.getBoolean("vibration_feedback_enabled", true);
        dialPadView.setTactileFeedbackEnabled(vibrationEnabled);

        mPinEditText.addTextChangedListener(new PinTextWatcher());

        ImageButton removeButton = findViewById(R.id.btn_remove);
        removeButton.setOnClickListener(new ConfirmLockPinBackspaceListener(this));
        removeButton.setOnLongClickListener(new ConfirmLockPinClearLongClickListener(this));

        mFingerprintView = findViewById(R.id.rl_fingerprint_container);
    }

    /**
     * mLastLength holds the length seen at the last check, so that shrinking text skips
     * verification.
     */
    public final class PinTextWatcher implements TextWatcher {

        public int mLastLength;

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public final void afterTextChanged(Editable s) {
            // Dropping any pending clear first makes the 2000 ms countdown restart from the latest
            // edit. The field therefore empties only after two seconds without input.
            mClearHandler.removeCallbacks(mClearPinTask);

            String inputString = mPinEditText.getText().toString();
            // Below four characters nothing is checked and no clear is scheduled. Resetting
            // mLastLength to 0 lets the next four-character entry be verified even after
            // deletions.
            if (inputString.length() < 4) {
                mLastLength = 0;
                return;
            }

            // Clear the entered pin if it is not confirmed in time
            mClearHandler.postDelayed(mClearPinTask, 2000);

            // Skip the check when digits were removed
            if (inputString.length() < mLastLength) {
                mLastLength = inputString.length();
                return;
            }

            // Example: typing five digits sets mLastLength to 5. Removing one gives length 4, so
            // the branch above records 4 and returns. Typing a digit again gives 5, which is
            // checked.
            mLastLength = inputString.length();

            SharedPreferences preferences = getSharedPreferences("app_lock", 0);
            // With no stored hash, null is passed to verifyPassword, and its result alone decides
            // whether the screen closes.
            String pinCodeHash = preferences != null ? preferences.getString("pin_code_hash", null) : null;
            if (HashUtils.verifyPassword(inputString, pinCodeHash)) {
                // We are done!
                mClearHandler.removeCallbacks(mClearPinTask);

                // Removing the pending clear just above keeps it from emptying the field after
                // success. handlePurpose() runs while the activity is still open, then finish()
                // closes it.
                handlePurpose();

                finish();
            }
        }
    }
}
