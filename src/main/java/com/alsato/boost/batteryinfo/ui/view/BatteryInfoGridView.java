/*
 * A battery-info panel that inflates a two-row layout into itself and fills it with four
 * icon-and-title items, two per row, each filed under a numeric id from 0 to 3. Callers change an
 * item's value text later through setInfoValue, which finds the item by id and uses a holder kept
 * in the view's tag, so no view search is needed on update.
 */
package com.alsato.boost.batteryinfo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import alsato.antivirus.boost.applock.R;

import java.util.HashMap;

public class BatteryInfoGridView extends LinearLayout {

    /**
     * Maps the boxed int id given to addInfoItem to that item's root view; it is sized for the
     * four items the constructor adds.
     */
    public final HashMap infoViews;

    public BatteryInfoGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);

        this.infoViews = new HashMap<>(4);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this view makes the returned root this view itself, so the row lookups
        // below search the freshly inflated children.
        View rootView = inflater.inflate(R.layout.view_battery_infos, this);

        LinearLayout line1View = rootView.findViewById(R.id.line_1);
        LinearLayout line2View = rootView.findViewById(R.id.line_2);
        addInfoItem(inflater, line1View, 0, R.drawable.ic_vector_battery_info_health, context.getString(R.string.title_battery_info_health));
        addInfoItem(inflater, line1View, 1, R.drawable.ic_vector_battery_info_capacity, context.getString(R.string.title_battery_info_capacity));
        addInfoItem(inflater, line2View, 2, R.drawable.ic_vector_battery_info_type, context.getString(R.string.title_battery_info_type));
        addInfoItem(inflater, line2View, 3, R.drawable.ic_vector_battery_info_voltage, context.getString(R.string.title_battery_info_voltage));

    }

    public final void addInfoItem(LayoutInflater inflater, LinearLayout parent, int viewId, @DrawableRes int iconResId, String infoTitle) {
        // Inflating with the parent but without attaching gives the item layout params from the
        // row; it is attached explicitly a few lines down.
        View infoItemView = inflater.inflate(R.layout.view_battery_info_item, parent, false);
        ImageView iconView = infoItemView.findViewById(R.id.iv_icon);
        TextView infoStatusView = infoItemView.findViewById(R.id.tv_info_status);
        TextView infoTitleView = infoItemView.findViewById(R.id.tv_info_title);

        iconView.setImageResource(iconResId);
        infoTitleView.setText(infoTitle);

        parent.addView(infoItemView);

        // The holder caches the value TextView as the view's tag, which is what setInfoValue casts
        // back; items not made here would have no such tag.
        InfoItemHolder holder = new InfoItemHolder();
        holder.valueView = infoStatusView;
        infoItemView.setTag(holder);

        this.infoViews.put(viewId, infoItemView);
    }

    public final void setInfoValue(int viewId, String infoValue) {
        View infoItemView = (View)this.infoViews.get(viewId);
        // An id that addInfoItem never registered is silently ignored, e.g. setInfoValue(7, "x")
        // changes nothing.
        if (infoItemView == null) {
            return;
        }

        InfoItemHolder infoItemHolder = (InfoItemHolder)infoItemView.getTag();
        infoItemHolder.valueView.setText(infoValue);
    }

    public static final class InfoItemHolder {
        public TextView valueView;
    }
}
