/*
 * Scroll view that remembers the height measure spec from its latest measure pass so that
 * FullSizeScrollContentLayout can read it. When a listener is set, it also forwards scroll changes
 * to the main activity's floating view.
 */
package com.alsato.boost.main.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import app.ui.listener.MainFeaturesListener;
import app.util2.DensityUtils;

import com.alsato.boost.main.ui.activity.MainActivity;

public class FullSizeScrollView extends ScrollView {

    public int heightMeasureSpec;
    public OnScrollChangeListener scrollChangeListener;

    public FullSizeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public int getHeightMeasureSpec() {
        return heightMeasureSpec;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Stored before super.onMeasure, because measuring the children runs
        // FullSizeScrollContentLayout.onMeasure, which reads this value during the same pass.
        this.heightMeasureSpec = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null) {
            // The listener must be a MainFeaturesListener, whose activity field supplies both the
            // flag and the floating view.
            MainActivity activity = ((MainFeaturesListener) scrollChangeListener).activity;
            // Hide the floating view once scrolled past 100dp, show it again otherwise
            if (activity.hideOnScrollEnabled) {
                if (t > DensityUtils.toPx(100)) {
                    activity.floatingView.setVisibility(GONE);
                } else {
                    activity.floatingView.show();
                }
            }
        }
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }

    public interface OnScrollChangeListener {

    }
}
