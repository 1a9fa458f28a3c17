package ab;

import com.alsato.boost.calvovia.model.ScreenshotImage;

import java.util.List;

/**
 * Screenshots added in one month, titled with that month ("yyyy/MM").
 */
public final class ImageGroup {
    public final String title;
    /**
     * Held as given, not copied, so later changes to the caller's list show here.
     */
    public final List<ScreenshotImage> images;

    public ImageGroup(String title, List<ScreenshotImage> images) {
        this.title = title;
        this.images = images;
    }
}
