/*
 * Declares the presenter callbacks for reporting scan progress and for showing the set of chosen
 * file paths.
 */
package app.elvifen;

import presenter.ActivityPresenter;

import java.util.HashSet;

public interface ElviFenCallback extends ActivityPresenter {

    void updateProgress(int position, int path);

    void showSelectedFiles(HashSet<String> selectedFilePaths);
}
