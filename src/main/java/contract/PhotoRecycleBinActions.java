package contract;

import com.alsato.boost.alvavel.model.RecycledPhoto;

import java.util.HashSet;

import presenter.ActivityPresenter;

/**
 * Presenter contract of the photo recycle bin screen.
 */
public interface PhotoRecycleBinActions extends ActivityPresenter {
    /**
     * Moves the given recycled photos back to where they were deleted from.
     */
    void restorePhotos(HashSet<RecycledPhoto> photos);

    /**
     * Deletes the given recycled photos for good.
     */
    void showBlocked(HashSet<RecycledPhoto> photos);

    /**
     * Reloads the bin's content.
     */
    void clearSelection();
}
