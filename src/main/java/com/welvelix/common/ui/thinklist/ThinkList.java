package com.welvelix.common.ui.thinklist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import listitem.JunkItem;
import listitem.ThinkItemAdapter;

/**
 * A vertical list of settings rows. setAdapter replaces the shown rows with the adapter's rows and
 * tells each row its position.
 */
public class ThinkList extends LinearLayout {
    public ThinkItemAdapter adapter;

    public ThinkList(Context context) {
        this(context, null);
    }

    public ThinkList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(ThinkItemAdapter adapter) {
        // A null adapter just leaves the list empty.
        this.adapter = adapter;
        removeAllViews();
        if (adapter == null) {
            return;
        }
        // Each row is the adapter's JunkItem view itself, so every row can sit in only one list at
        // a time.
        for (int i = 0; i < adapter.getCount(); i++) {
            JunkItem item = adapter.getItem(i);
            // The position is the row's index in this adapter and is set before the row is added.
            item.position = i;
            // A row rebuilt into another list must leave its old parent first.
            if (item.getParent() instanceof ViewGroup) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
