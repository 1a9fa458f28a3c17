package app.cleaner.view;

import ui.ActivityPresenter;
import cleanermodel.JunkMessageItem;

public interface ResultView extends ActivityPresenter {

    /**
     * Shows the outcome of a finished clean.
     */
    void showResult(JunkMessageItem junkMessageItem);

    void onDone();
}
