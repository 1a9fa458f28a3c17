/*
 * Makes a WebView act as a nested-scrolling child, so that a parent such as a CoordinatorLayout
 * with an app bar can take vertical drag distance before and after the page does. Each down starts
 * a vertical nested scroll. Each move becomes a pre-scroll and then an unconsumed-scroll dispatch
 * through NestedScrollingChildHelper, and up or cancel stops it. The parent's behavior calls
 * updateScrollMode during pre-scroll to set scrollMode and isHeaderAligned. On the next move,
 * onTouchEvent reads both to decide whether the parent gets the leftover distance and whether the
 * WebView scrolls itself.
 */
package com.welvelix.common.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Size;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

@SuppressLint("ClickableViewAccessibility")
public class NestedWebView extends ThWebView implements NestedScrollingChild
{
    /**
     * Holds the nested-scroll state, and every NestedScrollingChild method here delegates to it,
     * so it must exist before setNestedScrollingEnabled runs in the constructor.
     */
    public NestedScrollingChildHelper childHelper;

    /**
     * Y of the last touch in view coordinates, corrected by the window offsets the parent reports
     * so that the next move's delta is not counted twice.
     */
    public int lastTouchY;
    /**
     * Reused output arrays for the pre-scroll and scroll dispatches; index 1 holds the vertical
     * value.
     */
    public final int[] scrollConsumed = new int[2];
    public final int[] scrollOffset = new int[2];
    /**
     * Set on each down in onInterceptTouchEvent and cleared on up or cancel in onTouchEvent; moves
     * feed dispatchNestedScroll only while it is true.
     */
    public boolean isDragging;
    private static final int SCROLL_MODE_NATIVE = 0;
    private static final int SCROLL_MODE_SELF = 1;
    private static final int SCROLL_MODE_PARENT = 2;
    /**
     * Only SCROLL_MODE_PARENT changes what onTouchEvent does; the self and native modes take the
     * same path there.
     */
    public int scrollMode = SCROLL_MODE_NATIVE;
    public int touchSlop;
    public boolean isHeaderAligned;

    public NestedWebView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    /**
     * Picks the mode from the pending delta and whether the page is at its top. For example: at
     * the top with the header aligned and scrollY = 10 gives PARENT; at the top with the header
     * not aligned gives SELF; scrolled, aligned and scrollY = -10 gives PARENT; scrolled, aligned
     * and scrollY = 10 gives NATIVE.
     */
    public final void updateScrollMode(int scrollY, boolean isHeaderAligned)
    {
        this.isHeaderAligned = isHeaderAligned;
        // A positive delta counts as dragDown, and zero counts as not.
        boolean dragDown = scrollY > 0;
        boolean top = getScrollY() == 0;
        if(top && (!isHeaderAligned || !dragDown))
        {
            scrollMode = SCROLL_MODE_SELF;
        }
        else if(isHeaderAligned && (!dragDown || top))
        {
            scrollMode = SCROLL_MODE_PARENT;
        }
        else
        {
            scrollMode = SCROLL_MODE_NATIVE;
        }
    }

    @Override
    public final boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed)
    {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public final boolean dispatchNestedPreFling(float velocityX, float velocityY)
    {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public final boolean dispatchNestedPreScroll(int dx, int dy, @Size(2L) final int[] consumed, @Size(2L) final int[] offsetInWindow)
    {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public final boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Size(2L) final int[] offsetInWindow)
    {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public final boolean hasNestedScrollingParent()
    {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public final boolean isNestedScrollingEnabled()
    {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public final boolean onInterceptTouchEvent(final MotionEvent ev)
    {
        int action = ev.getActionMasked();
        switch(action)
        {
            case MotionEvent.ACTION_DOWN:
            {
                lastTouchY = (int) ev.getY();
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                isDragging = true;
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                int y = (int) ev.getY();
                // Moves within touchSlop leave lastTouchY as it is, so small jitter does not reset
                // the base that onTouchEvent measures from.
                if(Math.abs(y - lastTouchY) > touchSlop)
                {
                    lastTouchY = y;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            {
                stopNestedScroll();
                break;
            }
        }
        // The WebView's own interception result is returned unchanged; the cases above only record
        // state.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent ev)
    {
        int action = ev.getActionMasked();
        switch(action)
        {
            case MotionEvent.ACTION_DOWN:
            {
                lastTouchY = (int) ev.getY();
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                int y = (int) ev.getY();
                final int lastY = lastTouchY;
                // Positive when the finger moves up: lastTouchY = 500 and y = 480 give 20, and if
                // the parent consumes 15 in pre-scroll, 5 remain.
                int dyOld = lastY - y;
                if(dispatchNestedPreScroll(0, dyOld, scrollConsumed, scrollOffset))
                {
                    dyOld -= scrollConsumed[1];
                }
                if(isDragging)
                {
                    // Rebases on the current Y minus how far the parent moved this view in the
                    // window, so the next delta is measured from where the view now sits.
                    lastTouchY = y + (-scrollOffset[1]);
                    int dy = dyOld;
                    if(scrollMode == SCROLL_MODE_PARENT)
                    {
                        // In parent mode, no leftover distance is offered after the pre-scroll.
                        dy = 0;
                    }
                    // All remaining distance is reported as unconsumed so the parent may take it,
                    // and the parent's window offset is again folded into lastTouchY.
                    if(dispatchNestedScroll(0, 0, 0, dy, scrollOffset))
                    {
                        lastTouchY -= scrollOffset[1];
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            {
                isDragging = false;
                stopNestedScroll();
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                isDragging = false;
                stopNestedScroll();
                break;
            }
        }
        // On moves, the WebView scrolls itself only while the header is aligned; otherwise the
        // move is consumed here and the page stays put. Every other action reaches the WebView.
        if(action == MotionEvent.ACTION_MOVE)
        {
            if(isHeaderAligned)
            {
                return super.onTouchEvent(ev);
            }
        }
        else
        {
            return super.onTouchEvent(ev);
        }
        return true;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled)
    {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public final boolean startNestedScroll(int axes)
    {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public final void stopNestedScroll()
    {
        childHelper.stopNestedScroll();
    }
}
