package app.expandable;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import clicks.CloseClickListener;
import ui.expandable.ExpandableGroup;
import viewholders.ChildViewHolder;
import viewholders.ExpandableGroupViewHolder;

/**
 * A class that allows support for sticky headers for expandable lists.
 * Adapts based on the provided {@link ExpandableAdapter}
 *
 * @param <GVH> {@link ExpandableGroupViewHolder} to represent a list's group item
 * @param <CVH> {@link ChildViewHolder} to represent a list's child item
 * @param <T> type of data held by the {@link ExpandableGroup}s
 */
public final class StickyHeaderDecoration<GVH extends ExpandableGroupViewHolder, CVH extends ChildViewHolder, T> {

    public final RecyclerView recyclerView;
    public final ExpandableAdapter<GVH, CVH, T> adapter;
    public final ViewGroup container;
    public GVH header;
    public int stickyPosition = -1;

    /**
     * Constructs a StickyHeaderDecoration with:
     *
     * @param container to hold the {@link ExpandableGroupViewHolder}'s {@link ExpandableGroupViewHolder#itemView}
     * @param recyclerView The associated {@link RecyclerView}
     * @param adapter The adapter that holds the data for this list
     */
    public StickyHeaderDecoration(@NonNull ViewGroup container, @NonNull RecyclerView recyclerView, @NonNull ExpandableAdapter<GVH, CVH, T> adapter) {
        this.container = container;
        this.recyclerView = recyclerView;
        this.adapter = adapter;
    }

    public final void attach() {
        header = (GVH) adapter.onCreateGroupViewHolder(container);
        container.addView(header.itemView);

        header.itemView.setOnClickListener(new CloseClickListener(this, 3));

        RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView parent, final int dx, final int dy) {
                final int firstVisiblePosition =  findFirstVisiblePosition();
                if (firstVisiblePosition == -1) return;

                ExpandableGroup<T> item = adapter.getItemAt(firstVisiblePosition);
                final int flatPos =  adapter.expandableList.getFlatPosition(item);

                if (stickyPosition != flatPos) {
                    bindAndMeasure(StickyHeaderDecoration.this, flatPos, item);
                    stickyPosition = flatPos;
                }
                updateTranslation(StickyHeaderDecoration.this);

                header.itemView.invalidate();

            }
        };
        recyclerView.addOnScrollListener(listener);

        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The whole data set changed: the header is bound again from the first
                        // visible group, even when that position stayed the same.
                        stickyPosition = -1;
                        listener.onScrolled(recyclerView, 0, 0);
                        updateTranslation(StickyHeaderDecoration.this);
                    }
                }, 1);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                if (stickyPosition >= positionStart && stickyPosition < (positionStart + itemCount)) {
                    ExpandableGroup<T> item = adapter.getItemAt(stickyPosition);
                    final int flatPos =  adapter.expandableList.getFlatPosition(item);
                    bindAndMeasure(StickyHeaderDecoration.this, flatPos, item);
                }
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                if (positionStart <= stickyPosition) {
                    stickyPosition = -1;
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                if (positionStart <= stickyPosition) {
                    stickyPosition = -1;
                }
            }
        };
        adapter.registerAdapterDataObserver(observer);
    }



    /**
     * Sets the specified group for the sticky header to represent
     *
     * @param flatPositionGroupToDraw flat position of the group to draw as the sticky header for this list
     * @param group {@link ExpandableGroup} used to populate the sticky header
     */
    public static <GVH extends ExpandableGroupViewHolder, CVH extends ChildViewHolder, T> void bindAndMeasure(StickyHeaderDecoration<GVH, CVH, T> decoration, int flatPositionGroupToDraw, ExpandableGroup<T> group) {
        decoration.adapter.onBindGroupViewHolder(decoration.header, flatPositionGroupToDraw, group);

        View view = decoration.container;
        ViewGroup parent = (ViewGroup) view.getParent();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.AT_MOST);
        view.measure(widthSpec, heightSpec);
    }

    public static <GVH extends ExpandableGroupViewHolder, CVH extends ChildViewHolder, T> void updateTranslation(StickyHeaderDecoration<GVH, CVH, T> decoration) {
        // pushes the header up while the next group's view reaches it
        int childInContact = decoration.findFirstVisiblePosition();
        View view = decoration.container;
        if (childInContact == -1) {
            view.setTranslationY(0);
        } else {
            RecyclerView.ViewHolder holder = decoration.recyclerView.findViewHolderForAdapterPosition(childInContact + 1);
            if (holder instanceof ExpandableGroupViewHolder) {
                view.setTranslationY(Math.min(0, holder.itemView.getTop() - view.getMeasuredHeight()));
            } else {
                view.setTranslationY(0);
            }
        }
    }

    public final int findFirstVisiblePosition() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            int firstPosition = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
            return firstPosition;
        } else {
            View child = recyclerView.getChildAt(0);
            return child != null ? recyclerView.getChildAdapterPosition(child) : -1;
        }
    }
}
