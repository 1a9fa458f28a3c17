package contract;

import java.util.List;

import app.index.SortableItem;
import mvpview.MvpView;

/**
 * The app manager screen as its presenter sees it.
 */
public interface AppManagerView extends MvpView {

    /**
     * Shows the loading state on every sort page.
     */
    void selectAll();

    /**
     * Hides the loading state on every sort page.
     */
    void deselectAll();

    void setAppList(List<SortableItem> apps);

    void notifyLoadAppSizeCompleted();

    void notifyLoadAppLastUsedTimeCompleted();

    /**
     * Usage access is missing: sizes and last-used times cannot be shown.
     */
    void onSelectAllClicked();

    /**
     * Usage access is granted again.
     */
    void resetAllSelected();

    /**
     * count is the number of apps in the batch.
     */
    void showBackupProgressDialog(int count, String taskId);

    void onBackupProgress(int backedUpCount, int totalCount);

    /**
     * backedUpCount can be below totalCount; allSucceeded tells whether every backup worked.
     */
    void onBackupCompleted(int backedUpCount, int totalCount, boolean allSucceeded);

    /**
     * Starts the system uninstall of one queued package.
     */
    void uninstallPackage(String packageName);

    void shareText(String text);
}
