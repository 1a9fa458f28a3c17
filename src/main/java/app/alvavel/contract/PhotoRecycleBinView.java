package app.alvavel.contract;

import java.util.List;

import mvpview.MvpView;
import photo.recycle.PackageItem;

/**
 * View of the photo recycle bin: the recycled photos grouped by days left, and the progress of a
 * permanent delete or a restore.
 */
public interface PhotoRecycleBinView extends MvpView {
    /**
     * Shows the bin's photos in these groups. A restore then reports in order: showMessage, then
     * showCount after each photo (counting failures too), then clearList.
     */
    void showGroups(List<PackageItem> groups);

    /**
     * A permanent delete of total photos has started; taskId identifies it.
     */
    void showError(int total, String taskId);

    /**
     * count photos have been deleted so far.
     */
    void showStatus(int count);

    /**
     * The permanent delete has finished.
     */
    void showEmpty();

    /**
     * A restore of total photos has started; taskId identifies it.
     */
    void showMessage(int total, String taskId);

    /**
     * count photos have been restored so far.
     */
    void showCount(int count);

    /**
     * The restore has finished.
     */
    void clearList();
}
