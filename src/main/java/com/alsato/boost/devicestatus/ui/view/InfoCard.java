/*
 * Builds a card from an inflated layout holding a title, an icon, an action button and a container
 * of key/value rows. addInfoItem inflates and appends one row per call. updateInfoItem later finds
 * a row by the id stored in its tag and rewrites only its value text. A row can be updated only if
 * it was added with an id other than -1, and rows are never removed here.
 */
package com.alsato.boost.devicestatus.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import alsato.antivirus.boost.applock.R;

public class InfoCard extends CardView {
    public TextView titleTextView;
    public ViewGroup itemsContainer;
    public ImageView iconImageView;
    public Button actionButton;

    public InfoCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
        LayoutInflater.from(context).inflate(R.layout.view_device_status_info_card, this);
        titleTextView = findViewById(R.id.tv_title);
        iconImageView = findViewById(R.id.iv_icon);
        itemsContainer = findViewById(R.id.ll_items);
        actionButton = findViewById(R.id.btn_action);
    }

    /**
     * Rows added with id -1 keep a plain Integer tag rather than an ItemTag, so updateInfoItem
     * skips them and their value can never change.
     */
    public final void addInfoItem(int id, String k, String v) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_device_status_info, itemsContainer, false);
        itemView.setTag(id);
        TextView keyTextView = itemView.findViewById(R.id.tv_key);
        keyTextView.setText(k);
        TextView valueTextView = itemView.findViewById(R.id.tv_value);
        valueTextView.setText(v);
        if (id != -1) {
            itemView.setTag(new ItemTag(valueTextView, id));
        }
        itemsContainer.addView(itemView);
    }

    public final void updateInfoItem(int id, String v) {
        int count = itemsContainer.getChildCount();
        // Linear scan that stops at the first match: with duplicate ids only the earliest-added
        // row changes, and an unknown id changes nothing.
        for (int i = 0; i < count; i++) {
            View child = itemsContainer.getChildAt(i);
            if (child.getTag() instanceof ItemTag) {
                ItemTag itemTag = (ItemTag) child.getTag();
                if (itemTag.itemId == id) {
                    itemTag.valueView.setText(v);
                    break;
                }
            }
        }
    }

    /**
     * Stored as a row's tag so updateInfoItem can reach the value TextView without searching
     * inside the row again.
     */
    public static final class ItemTag {
        public final int itemId;
        public final TextView valueView;

        public ItemTag(TextView valueView, int itemId) {
            this.itemId = itemId;
            this.valueView = valueView;
        }
    }
}
