/*
 * Keeps the screenshot list and the user's selection for the main screenshot screen, and runs
 * loading and deletion on the ScreenshotManager's executor. attachView has to run first, since it
 * fetches the manager that loadScreenshots and deleteImages use. Selection is a synchronized set
 * of image ids, so isSelected compares by id rather than by object, and each selection change
 * notifies the attached view.
 */
package com.alsato.boost.calvovia.ui.presenter;

import com.applovin.exoplayer2.b.e0_2;
import com.applovin.exoplayer2.h.g0_2;
import com.alsato.boost.calvovia.model.ScreenshotImage;

import app.core2.AppHolder;
import app.calvovia.ScreenshotManager;
import app.calvovia.ui.DispatchingConsumer;
import app.tasks.DispatchTask;

import collect.Collector;

import contract.ScreenshotMainView;
import db.ScreenshotModel;

import util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import mvp.BasePresenter;

public class ScreenshotMainPresenter extends BasePresenter<ScreenshotMainView> implements ScreenshotModel {
    /**
     * Exposed read-only through getScreenshots; that wrapper is live, so callers see later changes
     * to this vector.
     */
    public final Vector screenshots = new Vector();
    public final Vector unusedImages = new Vector();
    public ScreenshotManager taskRunner;
    /**
     * Holds ids rather than image objects, so a selection still matches a reloaded list as long as
     * the ids stay the same.
     */
    public final Set<String> selectedIds = Collections.synchronizedSet(new HashSet());

    @Override // contract.ScreenshotModel
    public final void loadScreenshots()
    {
        ScreenshotMainView mScreenshotAppsmainview = view;
        // With no attached view there is nothing to show a loading state or result on, so no load
        // is started.
        if(mScreenshotAppsmainview == null)
            return;
        mScreenshotAppsmainview.showLoading();
        ScreenshotManager mScreenshotManager = taskRunner;
        DispatchingConsumer mDispatchingconsumer = new DispatchingConsumer(this, 1);
        e0_2 mDispatchrunnable = new e0_2(11, mScreenshotManager, mDispatchingconsumer);
        mScreenshotManager.executor.execute(mDispatchrunnable);
    }

    @Override // contract.ScreenshotModel
    public final void deleteImages(List<ScreenshotImage> list) {
        // A synchronized set, since it is handed both to the Collector and to the DispatchTask
        // that run through the executor.
        Set noneSynchronizedSet = Collections.synchronizedSet(new HashSet());
        ScreenshotManager screenshotManager = this.taskRunner;
        screenshotManager.executor.execute(new g0_2(screenshotManager, list, new Collector(noneSynchronizedSet, 1), new DispatchTask(12, this, noneSynchronizedSet), 2));
    }

    @Override // contract.ScreenshotModel
    public final List<ScreenshotImage> getScreenshots()
    {
        return Collections.unmodifiableList(screenshots);
    }

    @Override // contract.ScreenshotModel
    public final boolean isSelected(ScreenshotImage screenshotImage)
    {
        return selectedIds.contains(screenshotImage.getId());
    }

    @Override // contract.ScreenshotModel
    public final synchronized void setImagesSelected(List<ScreenshotImage> unusedImages, boolean z)
    {
        // Adds or removes every given id, then notifies the view once for the whole batch rather
        // than once per image.
        for(ScreenshotImage screenshotImage : unusedImages)
        {
            if(z)
            {
                selectedIds.add(screenshotImage.getId());
                continue;
            }
            selectedIds.remove(screenshotImage.getId());
        }

        ScreenshotMainView ScreenshotAppsmainview = view;
        if(ScreenshotAppsmainview != null)
            ScreenshotAppsmainview.onSelectionChanged();
    }

    @Override
    public final void attachView(ScreenshotMainView view) {
        // Only the manager is fetched here; no loading starts until loadScreenshots is called.
        this.taskRunner = ScreenshotManager.getInstance(AppHolder.application);
    }

    @Override // contract.ScreenshotModel
    public final synchronized ArrayList getFilteredScreenshots()
    {
        ArrayList selected = CollectionUtils.filter(getScreenshots(), new androidx.constraintlayout.core.state.a_2(this, 26));
        return selected;
    }

    @Override
    public final void onDropView() {
    }
}
