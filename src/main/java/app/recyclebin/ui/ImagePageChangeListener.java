/*
 * Keeps the image viewer in step with the pager. On each page selection it rewrites the title as a
 * position counter, then points currentFile at the newly shown item. Last, it refreshes the
 * selection state and the title-bar buttons. Scroll callbacks are ignored.
 */
package app.recyclebin.ui;

import androidx.viewpager.widget.ViewPager;

import com.alsato.boost.whatsappcleaner.ui.activity.WhatsGarriRenImageViewActivity;
import com.welvelix.common.ui.view.TitleBar;

public final class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
    public final WhatsGarriRenImageViewActivity activity;

    public ImagePageChangeListener(WhatsGarriRenImageViewActivity activity) {
        this.activity = activity;
    }

    @Override public final void onPageScrollStateChanged(int state) {
    }

    @Override public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override public final void onPageSelected(int position) {
        TitleBar.TitleConfigure titleConfigure = activity.titleBar.getConfigure();
        // Pager positions start at zero, so page 0 of 5 items shows "1 / 5".
        titleConfigure.setTitle((position + 1) + " / " + activity.group.items.size());
        titleConfigure.refresh();
        // The position indexes group.items directly, so the pager's pages must follow that list's
        // order.
        activity.currentFile = activity.group.items.get(position);
        activity.updateSelectState();
        activity.titleBar.updateButtons();
    }
}
