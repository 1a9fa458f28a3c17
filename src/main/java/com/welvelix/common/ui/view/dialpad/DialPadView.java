package com.welvelix.common.ui.view.dialpad;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import keyboard.NumberPadKeyboard;

/**
 * A 4 x 3 number pad: three rows of digits, then a bottom row with a special key on each side of
 * the last digit. A tap reports the key's code to the listener. A special key with no image and a
 * negative code is an empty slot.
 */
public class DialPadView extends LinearLayout {

    public OnDialPadListener listener;
    public boolean tactileFeedbackEnabled = true;

    public DialPadView(Context context) {
        this(context, null);
    }

    public DialPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Lays the keys out again. With randomKeys the ten digits are shuffled over the digit slots.
     */
    public final void setupKeys(NumberPadKeyboard keyboard, KeyItem bottomLeftKey, KeyItem bottomRightKey, boolean randomKeys) {
        // Clears the old keys, so a second call replaces the pad instead of adding rows below it.
        removeAllViews();
        // This is a copy, so shuffling never reorders keyboard.digits. Only the first ten digits
        // are used, and fewer than ten throws IndexOutOfBoundsException below.
        List<Integer> digits = new ArrayList<>(keyboard.digits.length);
        for (int digit : keyboard.digits) {
            digits.add(digit);
        }
        if (randomKeys) {
            Collections.shuffle(digits);
        }
        LinearLayout row = null;
        for (int i = 0; i < 9; i++) {
            // A new row starts every third digit: 0–2, 3–5, 6–8.
            if (i % 3 == 0) {
                row = addRow();
            }
            row.addView(createDigitKey(digits.get(i)), keyParams());
        }
        row = addRow();
        row.addView(createSpecialKey(bottomLeftKey), keyParams());
        // The tenth digit sits between the special keys, in the middle column.
        row.addView(createDigitKey(digits.get(9)), keyParams());
        row.addView(createSpecialKey(bottomRightKey), keyParams());
    }

    public final void setOnDialPadListener(OnDialPadListener listener) {
        this.listener = listener;
    }

    public final void setTactileFeedbackEnabled(boolean enabled) {
        this.tactileFeedbackEnabled = enabled;
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private LayoutParams keyParams() {
        // Zero width with weight 1 splits each row into three equal columns, each 64 dp tall.
        return new LayoutParams(0, dp(64), 1f);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private View createDigitKey(final int digit) {
        TextView key = new TextView(getContext());
        key.setGravity(Gravity.CENTER);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        key.setText(String.valueOf(digit));
        key.setOnClickListener(v -> onKeyPressed(v, digit));
        return key;
    }

    private View createSpecialKey(final KeyItem item) {
        if (item == null || (!item.useImage && item.code < 0)) {
            // A blank view still takes up its column, so the bottom digit stays centred.
            return new View(getContext());
        }
        // A key with a code of 0 or more and no image can be tapped but shows nothing.
        FrameLayout key = new FrameLayout(getContext());
        if (item.useImage) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(item.imageResId);
            key.addView(icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // item.code is read at tap time, so changing the item after setup changes what the key
        // reports.
        key.setOnClickListener(v -> onKeyPressed(v, item.code));
        return key;
    }

    private void onKeyPressed(View key, int code) {
        if (tactileFeedbackEnabled) {
            // Haptic feedback is given even when no listener is set.
            key.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (listener != null) {
            listener.onKeyClicked(code);
        }
    }

    /**
     * One of the two special keys of the bottom row: the code it reports and, when useImage is
     * set, the image it shows.
     */
    public static final class KeyItem {
        public int code;
        public int imageResId;
        public boolean useImage;
    }

    public interface OnDialPadListener {
        void onKeyClicked(int code);
    }
}
