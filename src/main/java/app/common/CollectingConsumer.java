package app.common;

import androidx.core.util.Consumer;

import com.alsato.boost.calvovia.model.ScreenshotImage;

import java.util.List;

import db.ScreenshotModel;

/**
 * Copies the screenshot model's current screenshots into a list (kind 1, its only kind), so a
 * pager can work on a snapshot.
 */
public final class CollectingConsumer implements Consumer<ScreenshotModel> {
    public final List<ScreenshotImage> images;
    public final int kind;

    public CollectingConsumer(List<ScreenshotImage> images, int kind) {
        this.images = images;
        this.kind = kind;
    }

    @Override
    public void accept(ScreenshotModel model) {
        // Appends without clearing, so reusing one list for two calls duplicates entries.
        images.addAll(model.getScreenshots());
    }
}
