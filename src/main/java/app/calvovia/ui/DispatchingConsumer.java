/*
 * Consumer that runs one of two UI refreshes, chosen by its type. Type 0 sets the pager dialog's
 * title to the one-based page over the number of screenshots in a ScreenshotModel. Any other type
 * takes a list of screenshots and sorts it into the presenter's list. It then rebuilds the groups
 * from ScreenshotImage.groupAndSortByAddDay and hands the view a read-only view of them.
 */
package app.calvovia.ui;

import androidx.core.util.Consumer;

import util.CollectionUtils;

import com.applovin.exoplayer2.j.l_2;
import com.alsato.boost.calvovia.model.ScreenshotImage;
import com.alsato.boost.calvovia.ui.presenter.ScreenshotMainPresenter;
import com.welvelix.common.ui.view.TitleBar;

import contract.ScreenshotMainView;
import db.ScreenshotModel;

import java.util.Collections;
import java.util.List;

public final class DispatchingConsumer implements Consumer {
    public final int type;
    public final Object target;

    /**
     * The argument order is (target, type), the reverse of ActionConsumer's (type, target,
     * argument).
     */
    public DispatchingConsumer(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        switch (this.type) {
            case 0: {
                // Show "current/total" as the title
                ScreenshotPagerDialog dialog = (ScreenshotPagerDialog) this.target;
                ScreenshotModel adapter = (ScreenshotModel) value;
                TitleBar.TitleConfigure configure = dialog.titleBar.getConfigure();
                // Pages are zero-based, so 1 is added; for example, page index 2 of 10 screenshots
                // shows "3/10". The int sum is worked out before the string is joined because
                // evaluation runs left to right.
                configure.setTitle(dialog.pager.getCurrentItem() + 1 + "/" + adapter.getScreenshots().size());
                configure.refresh();
                return;
            }
            default: {
                ScreenshotMainPresenter presenter = (ScreenshotMainPresenter) this.target;
                List list = (List) value;
                ScreenshotMainView view = (ScreenshotMainView) presenter.view;
                // With no view attached, the rebuild is skipped and the presenter's lists keep
                // their old contents.
                if (view != null) {
                    // Locking the presenter makes the clear, refill and showGroups one step
                    // against other code that also synchronizes on it.
                    synchronized (presenter) {
                        presenter.unusedImages.clear();
                        presenter.screenshots.clear();
                        // Null or empty input leaves both lists cleared, and the view is still
                        // told to show the empty groups.
                        if (!CollectionUtils.isEmpty(list)) {
                            presenter.screenshots.addAll(list);
                            Collections.sort(presenter.screenshots, new l_2(6));
                            presenter.unusedImages.addAll(ScreenshotImage.groupAndSortByAddDay(presenter.screenshots));
                        }
                        // The view gets a live read-only wrapper, so a later rebuild changes what
                        // it sees.
                        view.showGroups(Collections.unmodifiableList(presenter.unusedImages));
                    }
                }
                return;
            }
        }
    }
}
