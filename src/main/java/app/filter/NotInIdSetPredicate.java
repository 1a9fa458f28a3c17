/*
 * Tests items against a set of ids and passes only those whose id is absent from it. The mode
 * given at construction picks which item type is read and where its id comes from. The set is held
 * by reference, not copied.
 */
package app.filter;

import androidx.core.util.Predicate;

import com.alsato.boost.calvovia.model.ScreenshotImage;

import recyclebin.RecycledScreenshot;

import java.util.Set;

public final class NotInIdSetPredicate implements Predicate {
    /**
     * Zero reads ScreenshotImage.getId(); any other value reads the RecycledScreenshot id field.
     */
    public final int mode;
    public final Set ids;

    public NotInIdSetPredicate(Set ids, int mode) {
        this.mode = mode;
        this.ids = ids;
    }

    @Override public final boolean test(Object other) {
        boolean containsId;
        switch (mode) {
        case 0:
            // Mode 0 expects ScreenshotImage items; any other mode expects RecycledScreenshot, so a
            // mismatched item throws ClassCastException.
            containsId = ids.contains(((ScreenshotImage) other).getId());
            break;
        default:
            containsId = ids.contains(((RecycledScreenshot) other).id);
            break;
        }

        // The result is negated, so an id found in the set rejects the item and an empty set
        // accepts every item.
        return !containsId;
    }
}
