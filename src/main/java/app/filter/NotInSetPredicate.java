/*
 * Accepts only items whose id is missing from the supplied set. Mode chooses between reading a
 * ScreenshotImage id and a RecycledScreenshot id. The set is kept by reference, so later changes
 * to it affect later tests.
 */
package app.filter;

import androidx.core.util.Predicate;

import com.alsato.boost.calvovia.model.ScreenshotImage;

import recyclebin.RecycledScreenshot;

import java.util.Set;

public final class NotInSetPredicate implements Predicate {
    /**
     * Zero selects ScreenshotImage.getId(); every other value selects the RecycledScreenshot id
     * field.
     */
    public final int mode;
    public final Set ids;

    public NotInSetPredicate(Set ids, int mode) {
        this.mode = mode;
        this.ids = ids;
    }

    @Override public final boolean test(Object other) {
        boolean containsId;
        switch (mode) {
        case 0:
            // Mode 0 casts to ScreenshotImage; every other mode casts to RecycledScreenshot, and a
            // wrong type throws ClassCastException.
            containsId = ids.contains(((ScreenshotImage) other).getId());
            break;
        default:
            containsId = ids.contains(((RecycledScreenshot) other).id);
            break;
        }

        // Inverted membership: with ids {3, 7}, an item with id 7 gives false and an item with id
        // 5 gives true.
        return !containsId;
    }
}
