/*
 * Vertical, top-to-bottom LinearLayoutManager that reports it cannot scroll vertically, so
 * RecyclerView ignores vertical scroll gestures on its list.
 */
package app.license.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 让recyclerView不能纵向滑动
 */
public final class NoScrollLayoutManager extends LinearLayoutManager {
    public NoScrollLayoutManager(Context context) {
        super(context, RecyclerView.VERTICAL, false);
    }

    @Override
    public final boolean canScrollVertically() {
        return false;
    }
}
