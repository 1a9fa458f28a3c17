/*
 * Keeps a drag handle in step with a RecyclerView and lets the user drag it to jump through the
 * list. The owner passes the list to setRecyclerView and adds getOnScrollListener() to that list.
 * Each scroll event moves the handle to the list's offset fraction and, for vertical movement,
 * shows the view and restarts the hideTask timer. A press on the handle's column turns the touch
 * height into an adapter position, scrolls the list there and places the handle under the finger.
 * setInUse(false) cancels any pending hide and keeps the view hidden, because showForAWhile checks
 * inUse first.
 */
package com.welvelix.common.ui.recyclerviewfastscroller.vertical;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.DensityUtils;

/**
 * A drag handle at the side of a long list. The handle follows the list's scroll position; dragging
 * it scrolls the list to the matching item. It shows while the list scrolls and hides again after
 * the timeout. While not in use (setInUse(false)) it never shows.
 */
public class VerticalRecyclerViewFastScroller extends FrameLayout {
    public RecyclerView recyclerView;
    public final View handle;
    public long timeout = 1500;
    public boolean inUse = true;
    /**
     * One shared Runnable instance, so removeCallbacks can find and cancel the hide that is
     * waiting.
     */
    public final Runnable hideTask = () -> setVisibility(INVISIBLE);
    public final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
            moveHandleToScrollPosition();
            if (dy != 0) {
                // A scroll with dy 0, such as the call RecyclerView makes after a layout pass,
                // moves the handle but does not show it.
                showForAWhile();
            }
        }
    };

    public VerticalRecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        handle = new View(context);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#99888888"));
        shape.setCornerRadius(DensityUtils.dpToPx(context, 3.0f));
        handle.setBackground(shape);
        addView(handle, new LayoutParams(DensityUtils.dpToPx(context, 6.0f), DensityUtils.dpToPx(context, 48.0f), android.view.Gravity.END));
        setVisibility(INVISIBLE);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public RecyclerView.OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
        if (!inUse) {
            removeCallbacks(hideTask);
            setVisibility(INVISIBLE);
        }
    }

    private void showForAWhile() {
        if (!inUse) {
            return;
        }
        setVisibility(VISIBLE);
        removeCallbacks(hideTask);
        // Removing the pending hide before posting a new one restarts the timeout on each call
        // instead of hiding early.
        postDelayed(hideTask, timeout);
    }

    private void moveHandleToScrollPosition() {
        if (recyclerView == null) {
            return;
        }
        // Example: scroll range 2000 and extent 500 give range 1500; offset 750 gives fraction
        // 0.5, so with a 600 px view and a 48 px handle the handle moves 276 px down. When the
        // content fits (range 0 or less), the fraction is 0 and no division happens.
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        float fraction = range <= 0 ? 0 : recyclerView.computeVerticalScrollOffset() / (float) range;
        handle.setTranslationY(fraction * (getHeight() - handle.getHeight()));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inUse || recyclerView == null || recyclerView.getAdapter() == null) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && event.getX() < handle.getLeft()) {
            // Only touches on the handle's column start a drag.
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // The track is at least 1 px, so a view no taller than the handle does not divide by
            // zero.
            float track = Math.max(1, getHeight() - handle.getHeight());
            // The finger sits at the handle's middle. Example: height 600 and handle 48 give track
            // 552; y 300 gives (300 - 24) / 552 = 0.5, and with 101 items the list scrolls to
            // position 50.
            float fraction = Math.max(0, Math.min(1, (event.getY() - handle.getHeight() / 2f) / track));
            int itemCount = recyclerView.getAdapter().getItemCount();
            recyclerView.scrollToPosition(Math.round(fraction * Math.max(0, itemCount - 1)));
            handle.setTranslationY(fraction * track);
            showForAWhile();
            return true;
        }
        // Up and cancel are consumed, which ends the drag; other actions are left to other views.
        return action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
    }
}
