/*
 * Progress contract: per-package progress with total size, finish, cancel and a result map.
 */
package app.mvp.view;

import java.util.HashMap;

import presenter.ActivityPresenter;

public interface ProgressView extends ActivityPresenter
{
    void showProgress(int progress, long totalSize, String packageName);

    void showFinished();

    void showCancelled();

    void showResultMap(HashMap mResultMap);
}
