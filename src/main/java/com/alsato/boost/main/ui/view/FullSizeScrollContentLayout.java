package com.alsato.boost.main.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

/**
 * Must be the direct child of a FullSizeScrollView; its first child is stretched to at least the
 * scroll view's height.
 */
public class FullSizeScrollContentLayout extends LinearLayout {

    public FullSizeScrollContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ViewParent parent = getParent();
        // Measuring under any other parent throws instead of laying out.
        if (!(parent instanceof FullSizeScrollView)) {
            throw new IllegalStateException("Parent should be FullSizeScrollView");
        }

        // Make sure the height of this layout is at least equal to the height of the scroll view
        // by adding increased height to the children.

        FullSizeScrollView scrollView = (FullSizeScrollView) parent;

        // Only the first child is resized
        View child = getChildAt(0);

        int unchangedHeight = child.getMeasuredHeight();

        // The first child is measured again with EXACTLY the scroll view's height; the difference
        // is then added to this layout's height. E.g. a child of 400 forced to 900 adds 500.
        child.measure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Math.max(unchangedHeight, MeasureSpec.getSize(scrollView.getHeightMeasureSpec())), MeasureSpec.EXACTLY));

        int changedHeight = child.getMeasuredHeight();

        int increasedHeight = changedHeight - unchangedHeight;

        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + increasedHeight);
    }
}
