/*
 * The lock screen shows either a pattern grid or a PIN dial pad, depending on lockType, and asks a
 * LockingViewCallback to judge every entry. Each pattern cell is checked as it is added, so a
 * match unlocks at once. A wrong finished pattern is reported, and the grid is cleared after 1000
 * ms. For a PIN, keys are appended to the entry. PasswordTextWatcher checks every entry of 4 or
 * more digits, and an entry that does not unlock is emptied after 2000 ms. The title-bar menu and
 * the icon bindings are built in onAttachedToWindow, so the callback and lockType must be set
 * before the view is attached. A hidden disguise container holds the fake force-stop dialog.
 */
package com.alsato.boost.applock.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.core2.ThLogger;
import app.ui.listener2.ActivityClickListener;
import app.ui.listener2.ClickActionListener;
import app.ui.listener2.ClickListener;

import applock.ui.helper.PinClearLongClickListener;
import applock.ui.helper.PinPadClickListener;
import applock.ui.helper.TitleBarCheckMenuView;
import applock.ui.helper.TitleBarMenuView;

import com.welvelix.common.ui.view.dialpad.DialPadView;

import alsato.antivirus.boost.applock.R;

import keyboard.NumberPadKeyboard;

import java.util.ArrayList;

public final class LockingView extends FrameLayout {

    public static final ThLogger LOG = ThLogger.forClass(LockingView.class);

    public ImageView backgroundView;
    public ViewGroup topFingerprintContainer;
    public ViewGroup bottomFingerprintContainer;
    public DialPadView dialPadView;
    public View pinArea;
    public ImageView appBigIconView;
    public ImageView appIconView;
    public TextView appNameView;
    public LockingTitleBar titleBar;
    public PatternLockViewFixed patternLockView;
    public LockingViewCallback callback;

    /**
     * 1 picks the hide-pattern-path menu and the pattern grid. 2 picks the random-keyboard menu,
     * and any value other than 1 shows the PIN area. Other values log an error when the view is
     * attached.
     */
    public int lockType = 1;

    /**
     * It is still false when the constructor reads it, so the disguise container always starts
     * hidden until setDisguiseLockModeEnabled(true).
     */
    public boolean disguiseLockModeEnabled = false;
    public FakeForceStopDialogView forceStopDialog;
    public View disguiseLockContainer;
    public View passwordArea;
    public EditText passwordEntry;
    public TitleBarCheckMenuView hidePatternPathMenu;
    public TitleBarCheckMenuView randomPasswordKeyboardMenu;

    /**
     * Posted 1000 ms after a wrong pattern. onPatternCleared removes any pending copy, so a queued
     * clear cannot wipe a pattern drawn after it.
     */
    public final Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            patternLockView.clearPattern();
        }
    };

    public LockingView(Context context) {
        super(context);

        PatternListener patternListener = new PatternListener() {
            // This is the string for the pattern drawn so far. It is reset at each start, so
            // onPatternDetected judges only the current pattern, and stays null when no cell was
            // added.
            private String lastPassword;

            @Override
            public void onPatternStart() {
                lastPassword = null;
            }

            @Override
            public void onPatternCleared() {
                removeCallbacks(clearPatternRunnable);
            }

            @Override
            public void onPatternCellAdded(ArrayList pattern) {
                // Every added cell is checked, so a matching pattern unlocks as soon as its last
                // cell is reached, without waiting for the finger to lift.
                String password = PatternLockViewFixed.patternToString(patternLockView, pattern);
                lastPassword = password;
                if (callback != null && callback.checkPassword(password)) {
                    patternLockView.setViewMode(0);
                    callback.onUnlocked();
                }
            }

            @Override
            public void onPatternDetected() {
                // Only a wrong pattern is handled here, because a right one already unlocked in
                // onPatternCellAdded. Mode 2 is set, and the clear runs 1000 ms later.
                if (callback != null && lastPassword != null && !callback.checkPassword(lastPassword)) {
                    callback.showWrongPassword(lastPassword);
                    patternLockView.setViewMode(2);
                    postDelayed(clearPatternRunnable, 1000);
                }
            }
        };

        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.Theme_NoBackground);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The cloned inflater carries Theme_NoBackground, so the inflated views take that theme
        // while this view keeps the context it was given.
        LayoutInflater clonedInflater = layoutInflater.cloneInContext(wrapper);
        View view = clonedInflater.inflate(R.layout.view_locking, this);

        backgroundView = view.findViewById(R.id.iv_background);
        bottomFingerprintContainer = view.findViewById(R.id.rl_fingerprint_container_bottom);
        topFingerprintContainer = view.findViewById(R.id.rl_fingerprint_container_top);
        appBigIconView = view.findViewById(R.id.iv_app_big_icon);
        disguiseLockContainer = view.findViewById(R.id.rl_disguise_lock_container);

        boolean showIocnBg1 = disguiseLockModeEnabled;
        disguiseLockContainer.setVisibility(showIocnBg1 ? View.VISIBLE : View.GONE);

        forceStopDialog = disguiseLockContainer.findViewById(R.id.dialog_force_stop);
        // The long-press and OK listeners reach this view and the context through this callback.
        forceStopDialog.setFakeForceStopListener(new FakeForceStopCallback(this, context));

        patternLockView = view.findViewById(R.id.pattern_lock_view);
        patternLockView.listeners.add(patternListener);

        pinArea = view.findViewById(R.id.v_pin_area);
        passwordArea = view.findViewById(R.id.rl_input_password_area);
        passwordEntry = view.findViewById(R.id.passwordEntry);

        DialPadView.OnDialPadListener keypadListener = new DialPadView.OnDialPadListener() {
            @Override
            public void onKeyClicked(int key) {
                // 256 is the checkmark key
                if (key == 256) {
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                    passwordArea.startAnimation(animation);

                    if (callback != null) {
                        // The checkmark never unlocks: it shakes the entry, reports any non-blank
                        // trimmed text as wrong, and empties it. Unlocking from the keypad comes
                        // only through PasswordTextWatcher.
                        if (!TextUtils.isEmpty(passwordEntry.getText().toString().trim())) {
                            callback.showWrongPassword(passwordEntry.getText().toString().trim());
                        }
                    }

                    passwordEntry.setText("");
                } else {
                    String allInputText = passwordEntry.getText().toString();
                    // Any other key appends its code as decimal text, so codes 1, 2 and 3 give
                    // "123". Each change runs PasswordTextWatcher.
                    passwordEntry.setText(String.format("%s%s", allInputText, key));
                }
            }
        };

        dialPadView = view.findViewById(R.id.dialpad);
        Context context1 = getContext();
        NumberPadKeyboard numberPadKeyboard = new NumberPadKeyboard(context1);
        DialPadView.KeyItem style = new DialPadView.KeyItem();
        // Besides the number keyboard, two key items are passed: code -1 without an image, and
        // code 256 with the checkmark image that onKeyClicked tests for. The last argument is the
        // flag that setRandomPasswordKeyboard passes, here false.
        style.code = -1;
        DialPadView.KeyItem style1 = new DialPadView.KeyItem();
        style1.imageResId = R.drawable.ic_dialpad_checkmark;
        style1.useImage = true;
        style1.code = 256;
        dialPadView.setupKeys(numberPadKeyboard, style, style1, false);

        dialPadView.setOnDialPadListener(keypadListener);
        passwordEntry.addTextChangedListener(new PasswordTextWatcher());

        View removeView = view.findViewById(R.id.btn_remove);
        removeView.setOnClickListener(new PinPadClickListener(this, 1));
        removeView.setOnLongClickListener(new PinClearLongClickListener(this));

        hidePatternPathMenu = new TitleBarCheckMenuView(context);
        randomPasswordKeyboardMenu = new TitleBarCheckMenuView(context);
    }

    /**
     * Only containers that are visible get the shake, and both share one Animation instance.
     */
    public final void shakeViews() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        if (bottomFingerprintContainer.getVisibility() == View.VISIBLE) {
            bottomFingerprintContainer.startAnimation(animation);
        }

        if (topFingerprintContainer.getVisibility() == View.VISIBLE) {
            topFingerprintContainer.startAnimation(animation);
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        Context context = getContext();
        // titleBar is found only once the view is attached, so it is null before then, as are
        // appIconView and appNameView.
        titleBar = findViewById(R.id.title_bar);

        // The forget-password row is added only when a callback is set and allows it.
        if (callback != null && callback.canForgetPassword()) {
            TitleBarMenuView forgetPasswordMenu = new TitleBarMenuView(context);
            PinPadClickListener clickListener = new PinPadClickListener(this, 0);
            forgetPasswordMenu.title.setText(R.string.item_title_forget_password);
            forgetPasswordMenu.title.setOnClickListener(clickListener);
            titleBar.addPopupContent(forgetPasswordMenu);
        }

        TitleBarMenuView settingsMenu = new TitleBarMenuView(context);
        ClickListener listener = new ClickListener(this, 7);
        settingsMenu.title.setText(com.tapjoy.sdk.R.string.settings);
        settingsMenu.title.setOnClickListener(listener);
        titleBar.addPopupContent(settingsMenu);

        TitleBarMenuView doNotLockAppMenu = new TitleBarMenuView(context);
        // "Do not lock" asks for the code first (status 3), then takes the app off the list.
        View.OnClickListener clickListener = v -> {
            callback.onPatternStatusChanged(3);
            if (titleBar.morePopupWindow != null) {
                titleBar.morePopupWindow.dismiss();
            }
        };
        doNotLockAppMenu.title.setText(R.string.item_title_do_not_lock_app);
        doNotLockAppMenu.title.setOnClickListener(clickListener);
        titleBar.addPopupContent(doNotLockAppMenu);

        // lockType at attach time picks the one extra row: hide pattern path for 1, random
        // password keyboard for 2.
        if (lockType == 1) {
            ActivityClickListener clickListener1 = new ActivityClickListener(this, 6);
            hidePatternPathMenu.title.setText(R.string.item_title_hidden_lock_pattern_path);
            hidePatternPathMenu.setOnClickListener(clickListener1);
            titleBar.addPopupContent(hidePatternPathMenu);
        } else if (lockType == 2) {
            ClickActionListener clickActionListener = new ClickActionListener(this, 5);
            randomPasswordKeyboardMenu.title.setText(R.string.item_title_random_password_keyboard);
            randomPasswordKeyboardMenu.setOnClickListener(clickActionListener);
            titleBar.addPopupContent(randomPasswordKeyboardMenu);
        } else {
            LOG.logError("Unknown lock type: " + lockType, null);
        }

        appIconView = titleBar.getIconImageView();
        appNameView = titleBar.getNameTextView();

        if (callback != null) {
            callback.bindForceStopDialog(forceStopDialog);
            callback.setBackgroundImage(backgroundView);
            // The large icon is bound with no text view, and the title bar gets both icon and
            // name. The title bar's icon-and-name group is then made fully transparent.
            callback.bindAppIconAndName(appBigIconView, null);
            callback.bindAppIconAndName(appIconView, appNameView);

            titleBar.getAppIconNameView().setAlpha(0);
        }
    }

    public void setDisguiseLockModeEnabled(boolean disguiseLockModeEnabled) {
        this.disguiseLockModeEnabled = disguiseLockModeEnabled;

        if (disguiseLockContainer != null) {
            disguiseLockContainer.setVisibility(disguiseLockModeEnabled ? VISIBLE : GONE);
        }
    }

    /**
     * Enabling shows only the bottom container. The top one is INVISIBLE in both branches, so it
     * keeps its layout space.
     */
    public void setFingerprintVisibility(boolean fingerprintEnabled) {
        if (fingerprintEnabled) {
            topFingerprintContainer.setVisibility(INVISIBLE);
            bottomFingerprintContainer.setVisibility(VISIBLE);
        } else {
            bottomFingerprintContainer.setVisibility(INVISIBLE);
            topFingerprintContainer.setVisibility(INVISIBLE);
        }
    }

    public void setHidePatternPath(boolean hidePatternPath) {
        patternLockView.setInStealthMode(hidePatternPath);
        hidePatternPathMenu.setMenuChecked(hidePatternPath);
    }

    /**
     * The early return skips work when the type is unchanged. Because lockType starts at 1, a
     * first call with 1 leaves visibilities as inflated.
     */
    public void setLockType(int type) {
        if (lockType == type) {
            return;
        }

        lockType = type;
        if (type == 1) {
            patternLockView.setVisibility(View.VISIBLE);
            pinArea.setVisibility(View.GONE);
            return;
        }

        patternLockView.setVisibility(View.GONE);
        pinArea.setVisibility(View.VISIBLE);
    }

    public void setLockingViewCallback(LockingViewCallback callback) {
        this.callback = callback;
    }

    /**
     * Rebuilds the dial pad keys with the same two extra items as the constructor, passing enabled
     * as the last argument.
     */
    public void setRandomPasswordKeyboard(boolean enabled) {
        DialPadView dialPadView1 = dialPadView;
        Context context = getContext();
        NumberPadKeyboard numberPadKeyboard = new NumberPadKeyboard(context);
        DialPadView.KeyItem style = new DialPadView.KeyItem();
        style.code = -1;
        DialPadView.KeyItem style1 = new DialPadView.KeyItem();
        // 设置部分样式
        style1.imageResId = R.drawable.ic_dialpad_checkmark;
        style1.useImage = true;
        style1.code = 256;
        dialPadView1.setupKeys(numberPadKeyboard, style, style1, enabled);
    }

    public void setVibrationFeedbackEnabled(boolean enabled) {
        dialPadView.setTactileFeedbackEnabled(enabled);
        patternLockView.setTactileFeedbackEnabled(enabled);
    }

    public final class PasswordTextWatcher implements TextWatcher {

        /**
         * This is the entry length at the last change of 4 or more digits, and 0 below that.
         * Comparing against it stops a deletion from checking again a length already checked.
         */
        public int lastLength;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: typing 1, 2, 3 keeps lastLength at 0. The fourth digit gives length 4,
            // which is not below 0, so it is checked. Deleting back to 3 resets lastLength to 0.
            // Typing a fifth digit and then deleting to 4 gives 4 < 5, so there is no check.
            removeCallbacks(autoVerifyRunnable);
            String allInputText = passwordEntry.getText().toString();

            if (allInputText.length() < 4) {
                lastLength = 0;
            } else {
                // Each change of 4 or more digits restarts the 2000 ms timer that empties the
                // entry.
                postDelayed(autoVerifyRunnable, 2000);

                if (allInputText.length() < lastLength) {
                    lastLength = allInputText.length();
                } else {
                    lastLength = allInputText.length();
                    if (callback != null && callback.shouldAutoVerify(allInputText)) {
                        // The pending clear is cancelled first, so the entry is not emptied after
                        // unlocking.
                        removeCallbacks(autoVerifyRunnable);
                        callback.onUnlocked();
                    }
                }
            }
        }
    }

    /**
     * Runs 2000 ms after the last edit of an entry of 4 or more digits that did not unlock, and
     * empties the entry.
     */
    public final Runnable autoVerifyRunnable = () -> passwordEntry.setText("");


    /**
     * checkPassword is called on every pattern cell and at the end of a pattern. shouldAutoVerify
     * is called on each growing PIN entry of 4 or more digits. The do-not-lock row sends status 3
     * to onPatternStatusChanged.
     */
    public interface LockingViewCallback {
        boolean checkPassword(String password);

        void onDismissDialog();

        boolean canForgetPassword();

        void bindAppIconAndName(ImageView imageView, TextView textView);

        boolean shouldAutoVerify(String inputPassword);

        void bindForceStopDialog(FakeForceStopDialogView fakeForceStopDialogView);

        void setBackgroundImage(ImageView imageView);

        void onLockTypeChanged(int lockType, boolean disguise);

        void onUnlocked();

        void onPatternStatusChanged(int status);

        void showWrongPassword(String password);
    }
}
