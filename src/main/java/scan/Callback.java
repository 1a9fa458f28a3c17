/*
 * Turns a flat list of recycled screenshots into groups keyed by days left, each with a localized
 * title. It stores both the list and the groups on the presenter, then updates the presenter's
 * view if one is attached. Groups appear in the order their days-left value first occurs in the
 * input, so the input's order decides the group order.
 */
package scan;

import androidx.core.util.Consumer;

import com.alsato.boost.calvovia.ui.presenter.ScreenshotRecycleBinPresenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import alsato.antivirus.boost.applock.R;
import app.calvovia.ScreenshotManager;
import contract.ScreenshotRecycleBinView;
import recyclebin.RecycledGroup;
import recyclebin.RecycledScreenshot;

/**
 * Receives the screenshot recycle bin's content (kind 2, its only kind): the presenter keeps the
 * screenshots and their groups by days left, and the view shows the groups or the empty view.
 */
public final class Callback implements Consumer<List<RecycledScreenshot>> {
    public final Object target;
    public final int kind;

    public Callback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void accept(List<RecycledScreenshot> recycledScreenshots) {
        ScreenshotRecycleBinPresenter presenter = (ScreenshotRecycleBinPresenter) target;
        long now = System.currentTimeMillis();
        // LinkedHashMap keeps insertion order: for items with days left 7, 5 and 7, the groups are
        // 7 (two items) and then 5 (one item).
        Map<Integer, List<RecycledScreenshot>> byDaysLeft = new LinkedHashMap<>();
        for (RecycledScreenshot item : recycledScreenshots) {
            int daysLeft = ScreenshotManager.getDaysLeft(item.deletedTime, now);
            List<RecycledScreenshot> items = byDaysLeft.get(daysLeft);
            if (items == null) {
                items = new ArrayList<>();
                byDaysLeft.put(daysLeft, items);
            }
            items.add(item);
        }
        List<RecycledGroup> groups = new ArrayList<>();
        for (Map.Entry<Integer, List<RecycledScreenshot>> entry : byDaysLeft.entrySet()) {
            // The left_day string gets the day count as its format argument.
            String title = presenter.application.getString(R.string.left_day, entry.getKey());
            groups.add(new RecycledGroup(title, entry.getValue(), entry.getKey()));
        }
        // The presenter's lists are replaced under its lock, so a reader holding the same lock
        // never sees them half cleared or half filled.
        synchronized (presenter) {
            presenter.recycledScreenshots.clear();
            presenter.recycledScreenshots.addAll(recycledScreenshots);
            presenter.recycledGroups.clear();
            presenter.recycledGroups.addAll(groups);
        }
        ScreenshotRecycleBinView view = presenter.view;
        if (view == null) {
            return;
        }
        // An empty input list gives no groups, so the empty view is shown.
        if (groups.isEmpty()) {
            view.showEmptyView();
        } else {
            // The adapter gets the groups built here, which nothing changes after this call.
            view.showGroups(groups);
        }
    }
}
