/*
 * RecyclerView that keeps an optional empty-state view in step with its content and can ignore all
 * touches. updateEmptyView recomputes the empty view's visibility when the adapter is replaced or
 * this view's visibility changes. It also runs when the adapter reports inserts, removals or a
 * full change through DataObserver. A custom EmptyChecker, when bound, overrides the adapter's
 * item count.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class ThinkRecyclerView extends RecyclerView
{
    public interface EmptyChecker
    {
        boolean isEmpty();
    }

    public static final int defaultFlag;
    static
    {
        defaultFlag = 0;
    }

    @Nullable
    public View emptyView;
    public EmptyChecker emptyChecker;
    public final DataObserver dataObserver = new DataObserver();
    public boolean isInteractive = true;

    public ThinkRecyclerView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        // Touches are not split across children, so a second finger does not go to another item.
        setMotionEventSplittingEnabled(false);
        if(attributeSet != null)
        {
            int[] attrsArray = {android.R.attr.columnWidth};
            TypedArray array = context.obtainStyledAttributes(attributeSet, attrsArray);
            array.getDimensionPixelSize(0, -1);
            array.recycle();
        }
    }

    /**
     * Precedence is the checker first, then the adapter count, then hidden. Example: with no
     * checker and an adapter of 0 items the empty view becomes VISIBLE, and with 3 items it is
     * GONE.
     */
    public final void updateEmptyView()
    {
        View emptyView = this.emptyView;
        if(emptyView != null)
        {
            if(this.emptyChecker != null)
            {
                emptyView.setVisibility(this.emptyChecker.isEmpty() ? VISIBLE : GONE);
            }
            else if(this.getAdapter() != null)
            {
                emptyView.setVisibility(this.getAdapter().getItemCount() > 0 ? GONE : VISIBLE);
            }
            else
            {
                emptyView.setVisibility(GONE);
            }
        }
    }

    public final void bindEmptyView(@Nullable View emptyView, EmptyChecker emptyChecker)
    {
        this.emptyChecker = emptyChecker;
        this.emptyView = emptyView;
        this.updateEmptyView();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev)
    {
        // When not interactive, every event is reported as handled without reaching the list or
        // its items.
        return !this.isInteractive || super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec)
    {
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter)
    {
        // The observer moves from the old adapter to the new one, so only the current adapter's
        // changes update the empty view.
        Adapter old = getAdapter();
        if(old != null)
        {
            old.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if(adapter != null)
        {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        this.updateEmptyView();
    }

    public void setAutoFitGridLayoutColumnWidth(int size)
    {
    }

    public void setEmptyView(@Nullable View emptyView)
    {
        this.bindEmptyView(emptyView, null);
    }

    public void setIsInteractive(boolean isInteractive)
    {
        this.isInteractive = isInteractive;
    }

    @Override
    public void setVisibility(int visibility)
    {
        super.setVisibility(visibility);
        // Hiding the list also hides the empty view; showing it recomputes the empty view from the
        // data.
        if(this.emptyView != null && (visibility == GONE || visibility == INVISIBLE))
        {
            this.emptyView.setVisibility(GONE);
        }
        else
        {
            this.updateEmptyView();
        }
    }

    /**
     * Range changes and moves are not overridden, so they leave the empty view as it is. A custom
     * EmptyChecker is consulted only on the events below and in the methods above.
     */
    public class DataObserver extends AdapterDataObserver
    {
        @Override
        public final void onChanged()
        {
            updateEmptyView();
        }

        @Override
        public final void onItemRangeInserted(int positionStart, int itemCount)
        {
            updateEmptyView();
        }

        @Override
        public final void onItemRangeRemoved(int positionStart, int itemCount)
        {
            updateEmptyView();
        }
    }
}
