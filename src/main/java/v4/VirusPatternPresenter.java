package v4;

import presenter.ActivityPresenter;

/**
 * Presenter of the virus pattern update screen.
 */
public interface VirusPatternPresenter extends ActivityPresenter {

    /**
     * Checks the pattern server and stores a newer pattern.
     */
    void loadPattern();
}
