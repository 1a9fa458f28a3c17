package junkcontract;

import app.resource.EntryIndex;
import presenter.ActivityPresenter;

/**
 * Presenter of the junk cleaning screen. appCacheToClean is the app cache the scan found and
 * appCacheCleaned the part the system cache screen already cleared.
 */
public interface CleanJunkPresenterApi extends ActivityPresenter {
    /**
     * Cleans the selected entries. appCacheCleaned is the part of appCacheToClean that is already
     * cleared.
     */
    void cleanSelectedJunk(EntryIndex entryIndex, long appCacheToClean, long appCacheCleaned);
}
