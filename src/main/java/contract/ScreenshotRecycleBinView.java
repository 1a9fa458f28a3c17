package contract;

import java.util.List;

import mvpview.MvpView;
import recyclebin.RecycledGroup;

/**
 * View of the screenshot recycle bin. The presenter may call it from a worker thread.
 */
public interface ScreenshotRecycleBinView extends MvpView {
    /**
     * Calls may come from a worker thread, so view changes must be posted to the main thread.
     */
    void onSelectionChanged();

    /**
     * Screenshots were restored, so the screenshot list has changed.
     */
    void onRestoreSuccess();

    void showEmptyView();

    void showGroups(List<RecycledGroup> groups);
}
