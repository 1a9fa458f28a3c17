package com.alsato.boost.applock.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.common.ui.view.dialpad.DialPadView;

import alsato.antivirus.boost.applock.R;

import app.base.ui.BaseActivity;
import app.core2.ThLogger;
import app.lock.listener.ChooseLockPinBackspaceListener;
import app.lock.listener.ChooseLockPinClearLongClickListener;
import app.lock.listener.ChooseLockPinCloseListener;
import app.lock.listener.ChooseLockPinDialPadListener;
import app.lock.listener.ChooseLockPinTextWatcher;
import app.ui.listener2.ClickListener;
import applock.HashUtils;
import billing.LicenseNames;
import keyboard.NumberPadKeyboard;

/**
 * Sets a PIN: it is entered once, then again to confirm. Steps: 1 reset entry ("to_reset" extra),
 * 2 first entry, 3 confirmation, 4 entry again after a mismatch. A PIN is saved only when both
 * entries are the same; the dial pad listener drives the steps.
 */
public class ChooseLockPinActivity extends BaseActivity {
    public static final ThLogger LOG = ThLogger.forClass(ChooseLockPinActivity.class);
    /**
     * Shortest PIN accepted.
     */
    public static final int MIN_PIN_LENGTH = 4;

    /**
     * Only the values 1 to 4 named in the class comment are used.
     */
    public int step;
    public String firstPin;
    public EditText pinInput;
    public TextView headerView;
    public TextView hintView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_lock_pin);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.title_app_lock);
        configure.setLeftButton(new ChooseLockPinCloseListener(this));
        configure.refresh();

        headerView = findViewById(R.id.tv_header);
        hintView = findViewById(R.id.tv_hint);
        pinInput = findViewById(R.id.passwordEntry);
        pinInput.addTextChangedListener(new ChooseLockPinTextWatcher(this));

        DialPadView dialPadView = findViewById(R.id.dialpad);
        DialPadView.KeyItem emptyKey = new DialPadView.KeyItem();
        // The key with code -1 passes no digit.
        emptyKey.code = -1;
        DialPadView.KeyItem confirmKey = new DialPadView.KeyItem();
        confirmKey.imageResId = R.drawable.ic_dialpad_checkmark;
        confirmKey.useImage = true;
        // Code 100 is the same value onConfirmClicked sends, so the key and the continue button
        // reach one handler.
        confirmKey.code = 100;
        dialPadView.setupKeys(new NumberPadKeyboard(this), emptyKey, confirmKey, false);
        dialPadView.setOnDialPadListener(new ChooseLockPinDialPadListener(this));
        SharedPreferences preferences = getSharedPreferences("app_lock", MODE_PRIVATE);
        dialPadView.setTactileFeedbackEnabled(preferences == null
                || preferences.getBoolean("vibration_feedback_enabled", true));

        ImageButton removeButton = findViewById(R.id.btn_remove);
        removeButton.setOnClickListener(new ChooseLockPinBackspaceListener(this));
        removeButton.setOnLongClickListener(new ChooseLockPinClearLongClickListener(this));

        findViewById(R.id.btn_continue).setOnClickListener(new ClickListener(this, 6));
        findViewById(R.id.tv_switch_lock_type).setOnClickListener(v -> goToPatternSetup());

        // With "to_reset" the flow starts at step 1; otherwise it starts at the first entry.
        setStep(getIntent().getBooleanExtra("to_reset", false) ? 1 : 2);
    }

    /**
     * Shows the header of the step and starts it with an empty entry.
     */
    public final void setStep(int step) {
        this.step = step;
        headerView.setText(LicenseNames.getPasscodeHeaderResId(step));
        // Clearing the entry also fires ChooseLockPinTextWatcher, so nothing typed in the previous
        // step carries over.
        hintView.setText(null);
        pinInput.setText(null);
    }

    /**
     * Returns the message telling why the PIN can't be used, or null when it can.
     */
    public String validatePin(String pin) {
        // Only the length is checked: "123" gets the message, "1234" gets null. There is no upper
        // limit here, and pin must not be null.
        if (pin.length() < MIN_PIN_LENGTH) {
            return getString(R.string.lockpassword_passcode_too_short, MIN_PIN_LENGTH);
        }
        return null;
    }

    /**
     * The continue button does what the dial pad's confirm key does.
     */
    public final void onConfirmClicked() {
        // Each click builds a new listener around this activity; code 100 is the confirm key's
        // code.
        new ChooseLockPinDialPadListener(this).onKeyClicked(100);
    }

    /**
     * Both entries matched: the PIN becomes the lock code and PIN the lock type.
     */
    public void onPinChosen(String pin) {
        HashUtils.savePin(this, pin);
        finish();
    }

    /**
     * Switches to setting a pattern instead, with the same extras.
     */
    public void goToPatternSetup() {
        Intent intent = new Intent(this, ChooseLockPatternActivity.class);
        // The extras, such as "to_reset", carry over to the pattern screen; finishing leaves only
        // one setup screen open.
        intent.putExtras(getIntent());
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }
}
