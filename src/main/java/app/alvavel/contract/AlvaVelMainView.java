package app.alvavel.contract;

import java.util.ArrayList;
import java.util.List;

import mvpview.MvpView;
import photo.recycle.PhotoGroup;

/**
 * View of the similar-photos screen: the scan's start, progress and result, then the clean's start,
 * progress and result.
 */
public interface AlvaVelMainView extends MvpView {
    /**
     * Redraws the current groups, e.g. after a finished result arrives on the result stream.
     */
    void showLoading();

    /**
     * Scan progress: progress of count photos compared.
     */
    void showRange(int count, int progress);

    /**
     * Groups found so far, while the scan is still running.
     */
    void showRules(List<PhotoGroup> groups);

    /**
     * The scan has started.
     */
    void showNoData();

    /**
     * The photos are loaded and the comparing stage starts.
     */
    void showRefresh();

    /**
     * The scan has finished with these groups, whose photos total totalSize bytes.
     */
    void showUsage(long totalSize, List<PhotoGroup> groups);

    /**
     * Cleaning of size photos has started; message identifies the clean task.
     */
    void showWarning(int size, String message);

    /**
     * total photos have been cleaned so far.
     */
    void showTotal(int total);

    /**
     * Cleaning has finished: the groups left, the number of photos moved to the bin and the size
     * of the photos still in groups.
     */
    void showHistory(ArrayList<PhotoGroup> groups, int size, long totalSize);
}
