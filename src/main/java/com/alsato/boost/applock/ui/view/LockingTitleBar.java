/*
 * Inflates a title bar with an app icon, an app name and a "more" button, whose taps go to an
 * ActivityClickListener with code 5. A separate popup layout is inflated but not attached, and
 * addPopupContent appends menu rows to its inner container. MorePopupWindow wraps a content view
 * in a focusable, outside-touchable popup of wrap-content size. The getters expose the icon and
 * name views.
 */
package com.alsato.boost.applock.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.listener2.ActivityClickListener;

import alsato.antivirus.boost.applock.R;

public class LockingTitleBar extends FrameLayout {

    public ViewGroup popupContainer;
    public ImageView iconView;
    public ImageView moreView;
    public TextView nameView;
    public MorePopupWindow morePopupWindow;
    public View appIconNameView;
    public View alsaToIconView;

    public LockingTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        View view = LayoutInflater.from(context).inflate(R.layout.view_locking_title_bar, this, true);

        iconView = view.findViewById(R.id.iv_icon);
        moreView = view.findViewById(R.id.iv_more);

        // This is inflated with this view as parent for layout params only, and is not attached
        // (false), so it stays off screen. addPopupContent fills it.
        popupContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.th_popup_actionbar, this, false);

        appIconNameView = view.findViewById(R.id.ll_app_icon_name);
        alsaToIconView = view.findViewById(R.id.ic_alsato);
        nameView = view.findViewById(R.id.tv_name);

        moreView.setOnClickListener(new ActivityClickListener(this, 5));
    }

    public void setIcon(@DrawableRes int id) {
        iconView.setImageResource(id);
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    public void setAppName(CharSequence name) {
        nameView.setText(name);
    }

    public final void addPopupContent(FrameLayout view) {
        // The container is looked up on each call, and rows appear in the order they are added.
        LinearLayout container = popupContainer.findViewById(R.id.popup_view_container);
        container.addView(view);
    }

    public ImageView getIconImageView() {
        return iconView;
    }

    public TextView getNameTextView() {
        return nameView;
    }

    public View getAppIconNameView() {
        return appIconNameView;
    }

    public View getAlsaToIconView() {
        return alsaToIconView;
    }

    public final class MorePopupWindow extends PopupWindow {

        public MorePopupWindow(ViewGroup contentView) {
            super(contentView);

            setFocusable(true);
            setTouchable(true);
            // Being focusable and outside-touchable, with a background drawable set, lets a touch
            // outside the window dismiss it.
            setOutsideTouchable(true);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_transparent));
            setContentView(contentView);
        }
    }
}
