/*
 * Shows a list of ActionItems anchored to a view, either as a platform PopupMenu (when useMenu is
 * true, the default) or as a custom PopupWindow inflated from layouts. The caller sets the items,
 * listener and useMenu fields before calling show(); when items is null, show() does nothing.
 * Clicks and dismissals reach the Listener through PopupMenuItemClickListener,
 * PopupMenuDismissListener and PopupWindowDismissListener, each of which holds this popup as its
 * owner.
 */
package app.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import alsato.antivirus.boost.applock.R;

import app.base.ui.BaseActivity;
import app.permissionmanager.adapter.SpecialAccessClickListener;

import java.util.List;

public final class ActionPopup {
    public final View mAnchorView;
    public final Context mContext;
    /**
     * Optional; when null, selections and dismissals go unreported.
     */
    public Listener listener;
    public PopupMenu popupMenu;
    public PopupWindow mPopupWindow;
    public boolean useMenu = true;
    public List<ActionItem> items;

    public ActionPopup(BaseActivity context, View activator) {
        mContext = context;
        mAnchorView = activator;
    }

    /**
     * Each call builds a new menu or window and overwrites popupMenu or mPopupWindow.
     */
    public final void show() {
        if (this.items == null) {
            return;
        }

        int itemCount;
        if (this.useMenu) {
            popupMenu = new PopupMenu(this.mContext, this.mAnchorView, Gravity.END);
            itemCount = items.size();

            for (int i = 0; i < itemCount; i++) {
                ActionItem actionItem = items.get(i);
                // Each entry uses its id as the item id and its list index as the order, so the
                // click handler can rebuild an ActionItem from the id and title.
                popupMenu.getMenu().add(0, actionItem.id, i, actionItem.title);
            }

            popupMenu.setOnMenuItemClickListener(new PopupMenuItemClickListener(this));
            popupMenu.show();
            popupMenu.setOnDismissListener(new PopupMenuDismissListener(this));
        } else {
            FrameLayout dropView = (FrameLayout) View.inflate(this.mContext, R.layout.th_popup_actionbar, null);
            LinearLayout parent = dropView.findViewById(R.id.popup_view_container);
            // Clears any children the container was inflated with, so only the rows added below
            // remain.
            parent.removeAllViewsInLayout();
            LayoutInflater inflater = LayoutInflater.from(this.mContext);
            itemCount = items.size();

            for (int i = 0; i < itemCount; i++) {
                ActionItem actionItem = items.get(i);

                if (this.listener != null) {
                    // Called once per item, before that item's row is built, with no argument.
                    this.listener.onItemBound();
                }

                LinearLayout item = (LinearLayout) inflater.inflate(R.layout.th_popup_action_menu_item, parent, false);
                ImageView itemIcon = item.findViewById(R.id.iv_menu_item_icon);
                // 菜单项不显示图标
                itemIcon.setVisibility(View.GONE);

                TextView itemName = item.findViewById(R.id.tv_menu_item_name);
                itemName.setText(actionItem.title);
                item.setOnClickListener(new SpecialAccessClickListener(5, this, actionItem));
                parent.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // Measure specs of 0 are UNSPECIFIED, so the content reports its natural width, which
            // becomes the window width while the height wraps.
            dropView.measure(0, 0);
            int dropWidth = dropView.getMeasuredWidth();
            int dropHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.mPopupWindow = new PopupWindow(dropView, dropWidth, dropHeight);
            int gravity = Gravity.END | Gravity.BOTTOM;
            // 底色不显示了
            this.mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Zero or one item gets the single-item animation.
            if (itemCount <= 1) {
                this.mPopupWindow.setAnimationStyle(R.style.th_title_bar_menu_popup_animation_single);
            } else {
                this.mPopupWindow.setAnimationStyle(R.style.th_title_bar_menu_popup_animation);
            }

            int xOffset = 0;
            // showAsDropDown places the window below the anchor; shifting it up by the anchor's
            // height makes it cover the anchor, and END gravity aligns their end edges.
            int yOffset = -this.mAnchorView.getHeight();
            this.mPopupWindow.showAsDropDown(this.mAnchorView, xOffset, yOffset, gravity);
            // These flags are set after the window is shown, so update() is needed to apply them
            // to the visible window.
            this.mPopupWindow.setFocusable(true);
            this.mPopupWindow.setTouchable(true);
            this.mPopupWindow.setOutsideTouchable(true);
            this.mPopupWindow.update();
            this.mPopupWindow.setOnDismissListener(new PopupWindowDismissListener(this));
        }

    }

    /**
     * Callbacks for popup events; onItemBound is called only in PopupWindow mode.
     */
    public interface Listener {
        void onItemBound();
        void onItemSelected(ActionItem item);
        void onDismiss();
    }

    /**
     * Menu entry; the no-arg constructor leaves id at 0 and title null.
     */
    public static final class ActionItem {
        public int id;
        public String title;

        public ActionItem() {
        }

        public ActionItem(int newId, String newTitle) {
            this.id = newId;
            this.title = newTitle;
        }
    }
}
