package db;

import com.alsato.boost.calvovia.model.ScreenshotImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import presenter.ActivityPresenter;

/**
 * Presenter contract of the screenshot cleaner: the loaded screenshots and which of them are
 * selected for cleaning.
 */
public interface ScreenshotModel extends ActivityPresenter {
    /**
     * Loads the screenshots from the media store; the view gets them grouped by month.
     */
    void loadScreenshots();

    /**
     * Moves the given screenshots to the screenshot recycle bin.
     */
    void deleteImages(List<ScreenshotImage> images);

    List<ScreenshotImage> getScreenshots();

    boolean isSelected(ScreenshotImage image);

    void setImagesSelected(List<ScreenshotImage> images, boolean selected);

    /**
     * The selected screenshots.
     */
    ArrayList<ScreenshotImage> getFilteredScreenshots();

    /**
     * Selects the screenshot if it is not selected, otherwise deselects it.
     */
    default void toggleSelectOne(ScreenshotImage image) {
        // The selection state is read first, so one call flips exactly this image.
        setImagesSelected(Collections.singletonList(image), !isSelected(image));
    }

    /**
     * Selects every screenshot, or deselects them all when all are selected already.
     */
    default void toggleSelectAll() {
        // A copy, so the selection change works on a fixed list even if the screenshots change
        // meanwhile.
        List<ScreenshotImage> screenshots = new ArrayList<>(getScreenshots());
        // The decision uses counts. With 3 of 5 selected all become selected; with 5 of 5 all are
        // cleared.
        setImagesSelected(screenshots, getFilteredScreenshots().size() < screenshots.size());
    }
}
