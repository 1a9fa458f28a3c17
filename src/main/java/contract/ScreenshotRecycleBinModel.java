package contract;

import java.util.List;

import presenter.ActivityPresenter;
import recyclebin.RecycledGroup;
import recyclebin.RecycledScreenshot;

/**
 * Presenter contract of the screenshot recycle bin.
 */
public interface ScreenshotRecycleBinModel extends ActivityPresenter {
    /**
     * Deletes the selected recycled screenshots for good.
     */
    void deleteSelected();

    /**
     * Tells whether the screenshot is in the current selection.
     */
    boolean isSelected(RecycledScreenshot recycledScreenshot);

    /**
     * Reads the bin; the view gets its groups, or the empty view.
     */
    void loadRecycledScreenshots();

    /**
     * Restores the selected recycled screenshots to where they were deleted from.
     */
    void refreshRecycledScreenshots();

    /**
     * All recycled screenshots read from the bin, across every group.
     */
    List<RecycledScreenshot> getRecycledScreenshots();

    List<RecycledGroup> getRecycledGroups();

    /**
     * Selects or clears every screenshot in list at once, as for a whole group.
     */
    void setImagesSelected(List<RecycledScreenshot> list, boolean selected);
}
