/*
 * Declares callbacks for a junk scan: an empty state, showing cleanable entries, and deleting a
 * chosen set.
 */
package app.cleaner.view;

import java.util.HashSet;

import presenter.ActivityPresenter;

public interface JunkScanView extends ActivityPresenter {

    void showEmptyState();

    void showCleanableItems(HashSet categorClEntry);

    void deleteItems(HashSet categoryClEntry);
}
