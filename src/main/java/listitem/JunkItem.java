package listitem;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import app.util2.DensityUtils;

/**
 * Base of the rows shown in a ThinkList: an optional icon, a title and an optional comment. The
 * row carries the id it was built with; a tap reports its position in the list and that id to the
 * item click listener. Subclasses add their own views at the end of the row.
 */
public abstract class JunkItem extends LinearLayout implements View.OnClickListener {
    /**
     * This is fixed at construction. getItemById matches on it, and clicks report it.
     */
    public final int itemId;
    /**
     * Index of the row in its ThinkList, set by ThinkList.setAdapter.
     */
    public int position;
    public final ImageView iconView;
    public final TextView titleView;
    public final TextView commentView;
    public ItemClickListener itemClickListener;
    /**
     * The divider line under the row, created on first use by the row's divider task.
     */
    public View divider;
    public static final int DIVIDER_MARGIN = 0;

    public JunkItem(Context context, int itemId, String title) {
        super(context);
        this.itemId = itemId;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // A 56dp minimum with 8dp padding above and below leaves 40dp for content, which fits the
        // 36dp icon.
        setMinimumHeight(DensityUtils.dpToPx(context, 56.0f));
        // The 16dp side padding is reused as the icon's end margin, so the icon-to-text gap
        // matches the edge gap.
        int padding = DensityUtils.dpToPx(context, 16.0f);
        setPadding(padding, DensityUtils.dpToPx(context, 8.0f), padding, DensityUtils.dpToPx(context, 8.0f));

        iconView = new ImageView(context);
        // The icon is GONE until setBigIcon, so a row without an icon starts its text at the
        // padding edge.
        iconView.setVisibility(GONE);
        int iconSize = DensityUtils.dpToPx(context, 36.0f);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.setMarginEnd(padding);
        addView(iconView, iconParams);

        LinearLayout textContainer = new LinearLayout(context);
        textContainer.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setText(title);
        textContainer.addView(titleView);
        commentView = new TextView(context);
        commentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        commentView.setVisibility(GONE);
        textContainer.addView(commentView);
        // Width 0 with weight 1 lets the text take whatever the icon and any views that subclasses
        // add after it leave over.
        addView(textContainer, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
    }

    /**
     * A null or empty comment hides the comment line.
     */
    public void setComment(String comment) {
        commentView.setText(comment);
        commentView.setVisibility(TextUtils.isEmpty(comment) ? GONE : VISIBLE);
    }

    public void setBigIcon(@DrawableRes int iconRes) {
        iconView.setImageResource(iconRes);
        iconView.setVisibility(VISIBLE);
    }

    /**
     * The row only takes taps once a listener is set.
     */
    public void setThinkItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
        // Setting the listener also makes the row clickable. Before this, taps give no click and
        // no ripple.
        setOnClickListener(this);
        setBackgroundSelectable();
    }

    public final void setBackgroundSelectable() {
        TypedValue value = new TypedValue();
        // If the theme lacks the attribute, the background is left as it was.
        if (getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true)) {
            setBackgroundResource(value.resourceId);
        }
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            // position is whatever setAdapter last stored; if setAdapter never ran, it is 0.
            itemClickListener.onItemClick(position, itemId);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position, int id);
    }
}
