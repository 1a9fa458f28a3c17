package contract;

import presenter.ActivityPresenter;

/**
 * Presenter of the junk-clean developer screen: creates sample junk files, and cleans the empty
 * folders of external storage (the screen's "Clean Empty Folders" row).
 */
public interface IJunkCleanDeveloperPresenter extends ActivityPresenter {
    void createTestJunkFiles();

    /**
     * Cleans the empty folders of external storage; the count reaches the view through
     * onEmptyFoldersCleaned.
     */
    void deleteTestJunkFiles();
}
