/*
 * Declares callbacks for showing a JunkMessageItem result and signalling completion.
 */
package app.cleaner.view;

import presenter.ActivityPresenter;
import cleanermodel.JunkMessageItem;

public interface ResultView extends ActivityPresenter {

    void showResult(JunkMessageItem junkMessageItem);

    void onDone();
}
