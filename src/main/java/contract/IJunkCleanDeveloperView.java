package contract;

import mvpview.MvpView;

/**
 * View of the junk-clean developer screen.
 */
public interface IJunkCleanDeveloperView extends MvpView {
    void showCreateJunksCompleteToast();

    void showCleaningProgress(String dialogPrefix);

    /**
     * count is the number of empty folders removed, and zero when there were none.
     */
    void onEmptyFoldersCleaned(int count);
}
