/*
 * Backs the recycle-bin screen by holding recycled screenshots both as a flat list and as
 * RecycledGroup sections, tracking selected ids, and running load and batch jobs on the
 * ScreenshotManager executor. attachView fetches the manager, so it must come before
 * loadRecycledScreenshots, refreshRecycledScreenshots and deleteSelected. The two batch methods
 * take the currently filtered items, collect per-item results into a concurrent map and hand that
 * map to a follow-up task. removeRecycledIds then prunes the processed ids from both lists and
 * from the selection.
 */
package com.alsato.boost.calvovia.ui.presenter;

import android.app.Application;

import app.core2.AppHolder;
import app.filter.NotInIdSetPredicate;
import app.filter.NotInSetPredicate;
import app.calvovia.ScreenshotManager;
import app.tasks.DispatchTask;

import collect.Collector;

import contract.ScreenshotRecycleBinModel;
import contract.ScreenshotRecycleBinView;

import scan.Callback;

import runners.BatchOperationRunnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import recyclebin.RecycledGroup;
import recyclebin.RecycledScreenshot;

import ui.expandable.ExpandableGroup;

import util.CollectionUtils;

import mvp.BasePresenter;

public class ScreenshotRecycleBinPresenter extends BasePresenter<ScreenshotRecycleBinView> implements ScreenshotRecycleBinModel {
    public final Application application = AppHolder.application;
    /**
     * The grouped and flat forms of the same items; removeRecycledIds keeps the two in step.
     */
    public final Vector recycledGroups = new Vector();
    public final Vector recycledScreenshots = new Vector();
    public ScreenshotManager taskRunner;
    public final Set<String> selectedIds = Collections.synchronizedSet(new HashSet());

    @Override // contract.ScreenshotRecycleBinModel
    public final void deleteSelected() {
        List<RecycledScreenshot> filteredRecycleds = Collections.synchronizedList(getFilteredRecycledScreenshots());
        ConcurrentHashMap noneSynchronizedMap = new ConcurrentHashMap();
        ScreenshotManager screenshotManager = this.taskRunner;
        // Runs the same runnable over the same filtered items as refreshRecycledScreenshots; only
        // the final argument (2 here, 1 there) and the follow-up task differ.
        screenshotManager.executor.execute(new BatchOperationRunnable(screenshotManager, filteredRecycleds, new Collector(noneSynchronizedMap, 2), new androidx.core.content.res.a_2(15, this, noneSynchronizedMap), 2));
    }

    @Override
    public final void onDropView()
    {
    }

    @Override // contract.ScreenshotRecycleBinModel
    public final boolean isSelected(RecycledScreenshot recycledScreenshot)
    {
        return selectedIds.contains(recycledScreenshot.id);
    }

    @Override // contract.ScreenshotRecycleBinModel
    public final void loadRecycledScreenshots()
    {
        ScreenshotManager screenshotManager = this.taskRunner;
        // Only starts the load on the executor; results come back through the Callback built on
        // this presenter.
        screenshotManager.executor.execute(new androidx.core.content.res.a_2(14, screenshotManager, new Callback(this, 2)));
    }

    @Override // contract.ScreenshotRecycleBinModel
    public final void refreshRecycledScreenshots() {
        List<RecycledScreenshot> filteredRecycleds = Collections.synchronizedList(getFilteredRecycledScreenshots());
        ConcurrentHashMap noneSynchronizedMap = new ConcurrentHashMap();
        ScreenshotManager screenshotManager = this.taskRunner;
        screenshotManager.executor.execute(new BatchOperationRunnable(screenshotManager, filteredRecycleds, new Collector(noneSynchronizedMap, 2), new DispatchTask(13, this, noneSynchronizedMap), 1));
    }

    @Override // contract.ScreenshotRecycleBinModel
    public final List<RecycledScreenshot> getRecycledScreenshots()
    {
        return Collections.unmodifiableList(recycledScreenshots);
    }

    @Override // contract.ScreenshotRecycleBinModel
    public final List<RecycledGroup> getRecycledGroups()
    {
        return Collections.unmodifiableList(recycledGroups);
    }

    @Override // contract.ScreenshotRecycleBinModel
    public final synchronized void setImagesSelected(List<RecycledScreenshot> list, boolean z)
    {
        for (RecycledScreenshot recycledScreenshot : list) {
            if (z) {
                selectedIds.add(recycledScreenshot.id);
            } else {
                selectedIds.remove(recycledScreenshot.id);
            }
        }
        ScreenshotRecycleBinView bar = this.view;
        if (bar != null) {
            bar.onSelectionChanged();
        }
    }

    @Override
    public final void attachView(ScreenshotRecycleBinView bar) {
        this.taskRunner = ScreenshotManager.getInstance(this.application);
    }

    /**
     * Shares the presenter lock with setImagesSelected, so filtering never runs in the middle of a
     * batch selection change.
     */
    private synchronized ArrayList getFilteredRecycledScreenshots()
    {
        return CollectionUtils.filter(recycledScreenshots, new androidx.constraintlayout.core.state.a_2(this, 27));
    }

    public final void removeRecycledIds(Set<String> recycledIds)
    {
        // Filters in place with clear and addAll, so the same Vector instances remain and the
        // unmodifiable views handed out earlier keep reflecting them.
        Vector vector = recycledScreenshots;
        ArrayList selectedList = CollectionUtils.filter(vector, new NotInIdSetPredicate(recycledIds, 1));
        vector.clear();
        vector.addAll(selectedList);
        ListIterator listIterator = recycledGroups.listIterator();
        ExpandableGroup expandableGroup;
        // Each group's items are pruned too, and a group left empty is removed through the
        // iterator, which avoids a concurrent modification error. For example, removing {3} from
        // the groups {1,2} and {3} drops the second group and leaves the first unchanged.
        while (listIterator.hasNext())
        {
            expandableGroup = (RecycledGroup) listIterator.next();
            selectedList = CollectionUtils.filter((List) expandableGroup.items, new NotInSetPredicate(recycledIds, 1));
            if (selectedList.isEmpty())
            {
                listIterator.remove();
            } else
            {
                expandableGroup.items.clear();
                expandableGroup.items.addAll(selectedList);
            }
        }
        // Processed ids are also dropped from the selection so they no longer count as selected.
        for (String str : recycledIds) {
            selectedIds.remove(str);
        }
    }
}
