package recyclebin;

import java.util.List;

import ui.expandable.ExpandableGroup;

/**
 * Recycled screenshots that have the same number of days left before the bin deletes them; the
 * title is the text shown for that number.
 */
public final class RecycledGroup extends ExpandableGroup<RecycledScreenshot> {
    public final int daysLeft;

    /**
     * daysLeft is kept apart from the title, so callers need not parse the text.
     */
    public RecycledGroup(String title, List<RecycledScreenshot> items, int daysLeft) {
        super(title, items);
        this.daysLeft = daysLeft;
    }
}
