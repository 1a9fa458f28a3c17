/*
 * Contract that shows the set of duplicate files or an empty state.
 */
package app.mvp.view;

import java.util.HashSet;

import presenter.ActivityPresenter;

public interface ScanResultView extends ActivityPresenter
{
    void showDuplicates(HashSet duplicateFile);

    void showEmpty();
}
