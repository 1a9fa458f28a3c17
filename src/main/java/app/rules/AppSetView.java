package app.rules;

import java.util.Set;

import photo.recycle.AlvaVel;
import presenter.ActivityPresenter;

/**
 * Presenter contract of the similar-photos screen.
 */
public interface AppSetView extends ActivityPresenter {
    /**
     * Starts scanning for similar photos.
     */
    void showLoaded();

    /**
     * Moves the given photos to the photo recycle bin.
     */
    void showAppSet(Set<AlvaVel> photos);
}
