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

import app.util2.DensityUtils;
import keyboard.NumberPadKeyboard;

/**
 * A 4 x 3 PIN pad: the digit keys of the keyboard fill the first nine slots and the middle of the
 * last row, with the two given extra keys at the bottom left and bottom right. A key with a
 * negative code is an empty slot. A tap reports the key's code to the listener.
 */
public class DialPadView extends LinearLayout {
    public OnDialPadListener listener;
    public boolean tactileFeedbackEnabled = true;

    public DialPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnDialPadListener(OnDialPadListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        this.tactileFeedbackEnabled = enabled;
    }

    /**
     * Rebuilds the pad. With shuffle on, the digits take random slots each time.
     */
    public void setupKeys(NumberPadKeyboard keyboard, KeyItem bottomLeftKey, KeyItem bottomRightKey, boolean shuffle) {
        removeAllViews();
        List<KeyItem> digits = new ArrayList<>(keyboard.digitKeys);
        if (shuffle) {
            Collections.shuffle(digits);
        }
        List<KeyItem> slots = new ArrayList<>(digits.subList(0, digits.size() - 1));
        slots.add(bottomLeftKey);
        slots.add(digits.get(digits.size() - 1));
        slots.add(bottomRightKey);
        int keyHeight = DensityUtils.dpToPx(getContext(), 64.0f);
        LinearLayout row = null;
        for (int i = 0; i < slots.size(); i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, keyHeight));
            }
            row.addView(createKeyView(slots.get(i)), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
    }

    private View createKeyView(final KeyItem key) {
        FrameLayout keyView = new FrameLayout(getContext());
        if (key == null || key.code < 0) {
            return keyView;
        }
        FrameLayout.LayoutParams center = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        if (key.useImage) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(key.imageResId);
            keyView.addView(imageView, center);
        } else {
            TextView textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            textView.setText(key.text);
            keyView.addView(textView, center);
        }
        TypedValue value = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, value, true)) {
            keyView.setBackgroundResource(value.resourceId);
        }
        keyView.setOnClickListener(v -> {
            if (tactileFeedbackEnabled) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
            if (listener != null) {
                listener.onKeyClicked(key.code);
            }
        });
        return keyView;
    }

    public interface OnDialPadListener {
        void onKeyClicked(int code);
    }

    /**
     * One key: the code it reports, and either its text or, with useImage, its image.
     */
    public static final class KeyItem {
        public int code;
        public String text;
        public int imageResId;
        public boolean useImage;
    }
}
