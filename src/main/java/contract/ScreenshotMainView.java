package contract;

import java.util.List;

import ab.ImageGroup;
import mvpview.MvpView;

/**
 * View of the screenshot cleaner. The presenter may call it from a worker thread.
 */
public interface ScreenshotMainView extends MvpView {
    /**
     * Loading of the screenshots has started.
     */
    void showLoading();

    /**
     * The selection changed; selection marks, group buttons and counts need redrawing.
     */
    void onSelectionChanged();

    /**
     * The screenshots, grouped by month, newest first.
     */
    void showGroups(List<ImageGroup> groups);

    /**
     * count screenshots have been moved to the recycle bin so far.
     */
    void showDeleteProgress(int count);

    /**
     * Loading the screenshots failed.
     */
    void showLoadFailed();

    /**
     * There are no screenshots.
     */
    void showEmptyView();
}
