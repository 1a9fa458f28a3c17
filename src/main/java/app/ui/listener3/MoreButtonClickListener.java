/*
 * Opens the title bar's overflow menu. Each click inflates a fresh popup layout and adds one row
 * per button info, from startIndex to the end of the list. It then shows the result as a
 * PopupWindow anchored to the clicked view. The window is stored in titleBar.popupWindow, where
 * TitleBarMenuItemClickListener dismisses and clears it when a row is chosen.
 */
package app.ui.listener3;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.util.List;

public final class MoreButtonClickListener implements View.OnClickListener {
    public final TitleBar titleBar;
    public final List<TitleBar.TitleButtonInfo> menuItems;
    public final int startIndex;

    public MoreButtonClickListener(TitleBar titleBar,
                                   List<TitleBar.TitleButtonInfo> menuItems,
                                   int startIndex) {
        this.titleBar = titleBar;
        this.menuItems = menuItems;
        this.startIndex = startIndex;
    }

    @Override
    public final void onClick(View view) {
        View contentView = (FrameLayout) View.inflate(titleBar.getContext(), R.layout.th_popup_actionbar,
                null);
        LinearLayout viewContainer = contentView.findViewById(R.id.popup_view_container);

        // Each cached field is filled only while it is zero or negative, so the first open records
        // the container's padding and later opens reuse it. The fields hold start, top, end and
        // bottom in that order, matching the order they are passed to setPadding.
        if (titleBar.cachedHeight <= 0) {
            titleBar.cachedHeight = viewContainer.getPaddingStart();
        }
        if (titleBar.cachedWidth <= 0) {
            titleBar.cachedWidth = viewContainer.getPaddingTop();
        }
        if (titleBar.cachedPadding <= 0) {
            titleBar.cachedPadding = viewContainer.getPaddingEnd();
        }
        if (titleBar.cachedMargin <= 0) {
            titleBar.cachedMargin = viewContainer.getPaddingBottom();
        }
        // Empties the container before the rows are added, then reapplies the cached padding to
        // it.
        viewContainer.removeAllViewsInLayout();
        viewContainer.setPadding(titleBar.cachedHeight, titleBar.cachedWidth,
                titleBar.cachedPadding, titleBar.cachedMargin);
        LayoutInflater layoutInflater = LayoutInflater.from(titleBar.getContext());

        @SuppressWarnings("UnnecessaryLocalVariable")
        List<TitleBar.TitleButtonInfo> menuItems = this.menuItems;
        int itemCount = menuItems.size();
        @SuppressWarnings("UnnecessaryLocalVariable")
        int startIndex = this.startIndex;

        // Rows start at startIndex. If startIndex is at or past the list size, no row is added but
        // an empty popup is still shown. A negative startIndex makes get throw.
        for (int i = startIndex; i < itemCount; ++i) {
            TitleBar.TitleButtonInfo menuItem = menuItems.get(i);
            Log.e("~~~~", "offset: " + startIndex + ", i: " + i + ", name:"
                    + menuItem.textInfo.text + ", icon resId: " +
                    (menuItem.iconInfo != null ? menuItem.iconInfo.iconRes : 0));

            LinearLayout itemView = (LinearLayout) layoutInflater.inflate(
                    R.layout.th_popup_action_menu_item, viewContainer, false);

            // A non-negative invalidId becomes each row's minimum width; a negative value keeps
            // the layout's own width.
            if (titleBar.invalidId >= 0) {
                itemView.setMinimumWidth(titleBar.invalidId);
            }

            ImageView icon = itemView.findViewById(R.id.iv_menu_item_icon);
            // A ready drawable takes priority over the resource id. With no drawable and an id of
            // 0, or with no icon info at all, the icon view is hidden.
            if (menuItem.iconInfo != null) {
                Drawable iconDrawable = menuItem.iconInfo.iconDrawable;
                int iconRes;
                if (iconDrawable == null) {
                    iconRes = menuItem.iconInfo.iconRes;
                    if (iconRes != 0) {
                        iconDrawable = AppCompatResources.getDrawable(titleBar.getContext(),
                                iconRes);
                    }
                }
                if (iconDrawable != null) {
                    icon.setImageDrawable(iconDrawable);
                } else {
                    icon.setVisibility(View.GONE);
                }
            } else {
                icon.setVisibility(View.GONE);
            }

            // The tint and text colour depend only on enabled. disabled is a separate flag checked
            // below, so a row can be both tinted and dimmed.
            if (menuItem.enabled) {
                icon.setColorFilter(titleBar.getResources().getColor(R.color
                        .th_popup_menu_icon_tint));
            }
            TextView name = itemView.findViewById(R.id.tv_menu_item_name);
            TitleBar.TextInfo nameData = menuItem.textInfo;

            Context context = titleBar.getContext();
            String text = nameData.text;
            // Falls back to the string resource only when no literal text is set; a textRes of 0
            // would make getString throw.
            if (text == null) {
                text = context.getString(nameData.textRes);
            }
            name.setText(text);

            if (menuItem.enabled) {
                name.setTextColor(titleBar.getResources().getColor(R.color
                        .th_popup_menu_text_color));
            }

            // Disabled rows are drawn at 30% opacity, and setEnabled(false) keeps them from
            // delivering clicks.
            if (menuItem.disabled) {
                name.setAlpha(0.3f);
                icon.setAlpha(0.3f);
                itemView.setEnabled(false);
            }

            // Each row gets its own listener holding its button info; the listener is passed the
            // index i but does not keep it.
            itemView.setOnClickListener(new TitleBarMenuItemClickListener(titleBar,
                    menuItem, i));

            String highlightText = null;
            if (!TextUtils.isEmpty(highlightText)) {
                TextView highlightTextView = itemView.findViewById(R.id.tv_highlight_text);
                highlightTextView.setVisibility(View.VISIBLE);
                highlightTextView.setText(highlightText);
            } else {
                // Without highlight text, a highlighted item shows the dot marker instead.
                if (menuItem.highlighted) {
                    itemView.findViewById(R.id.iv_highlight_dot).setVisibility(View.VISIBLE);
                }
            }

            viewContainer.addView(itemView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ));
        }

        // Measuring unconstrained lets the content report its natural width, which becomes the
        // popup's fixed width; the height stays WRAP_CONTENT.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int contentViewWidth = contentView.getMeasuredWidth();
        titleBar.popupWindow = new PopupWindow(contentView, contentViewWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        //noinspection deprecation
        titleBar.popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Counts the visible rows. For example, 5 items with startIndex 4 give 1 row and the
        // single-item animation, while startIndex 2 gives 3 rows and the regular animation.
        if (itemCount - startIndex <= 1) {
            titleBar.popupWindow.setAnimationStyle(R.style.th_title_bar_menu_popup_animation_single);
        } else {
            titleBar.popupWindow.setAnimationStyle(R.style.th_title_bar_menu_popup_animation);
        }

        // An offset of minus the anchor's height moves the popup up by that height, so it covers
        // the clicked button instead of opening under it, aligned to the anchor's end.
        int y = -view.getHeight();
        titleBar.popupWindow.showAsDropDown(view, 0, y, Gravity.END | Gravity.BOTTOM);
        // These flags are set after the window is shown, so the update() call is what applies them
        // to the visible window.
        titleBar.popupWindow.setFocusable(true);
        titleBar.popupWindow.setTouchable(true);
        titleBar.popupWindow.setOutsideTouchable(true);
        titleBar.popupWindow.update();
        titleBar.popupWindow.setOnDismissListener(new TitleBarPopupDismissListener(titleBar));
    }

}
