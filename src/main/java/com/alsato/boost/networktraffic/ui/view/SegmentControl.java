/*
 * Builds a horizontal row of equally wide text segments from a label list and keeps one of them
 * selected, shown by the selected state and bold text. A click on another segment, while clicks
 * are enabled, selects it and then notifies the listener. setSelectedIndex changes the selection
 * without notifying anyone.
 */
package com.alsato.boost.networktraffic.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * A row of mutually exclusive text segments; a click selects one and tells the listener its
 * position. Clicks can be switched off while the chosen segment loads.
 */
public class SegmentControl extends LinearLayout {
    public OnSegmentClickListener listener;
    public int selectedIndex;
    public boolean clickEnabled = true;

    public SegmentControl(Context context) {
        this(context, null);
    }

    public SegmentControl(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Replaces any earlier segments. The stored selectedIndex is reapplied at the end, so an index
     * past the new count leaves no segment selected.
     */
    public final void setItems(List<String> labels) {
        removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            final int position = i;
            TextView segment = new TextView(getContext());
            segment.setText(labels.get(i));
            segment.setGravity(Gravity.CENTER);
            // 8 dp converted to pixels and cut to an int: at density 2.625 this is 21 px.
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            segment.setPadding(padding, padding, padding, padding);
            segment.setOnClickListener(v -> {
                // Clicking the segment that is already selected, or clicking while disabled, does
                // nothing, so the listener hears only real changes.
                if (!clickEnabled || position == selectedIndex) {
                    return;
                }
                setSelectedIndex(position);
                if (listener != null) {
                    listener.onSegmentClick(position);
                }
            });
            // A width of 0 with weight 1 splits the row equally among the segments.
            addView(segment, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setSelectedIndex(selectedIndex);
    }

    public final void setSelectedIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView segment = (TextView) getChildAt(i);
            segment.setSelected(i == index);
            segment.setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    public final void setClickIsEnabled(boolean enabled) {
        clickEnabled = enabled;
    }

    public interface OnSegmentClickListener {
        void onSegmentClick(int position);
    }
}
