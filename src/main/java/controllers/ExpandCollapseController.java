/*
 * Tracks which groups of an expandable list are open and reports the rows each change adds or
 * removes. The mapper's secondary array holds one expanded flag per group and its primary list
 * holds the groups. Each call writes the flag first and then tells the optional listener which
 * flat rows appeared or went away.
 */
package controllers;

import java.util.List;

import app.database.FlatPositionMapper;
import listeners.ExpandCollapseListener;
import ui.expandable.ExpandableGroup;
import ui.expandable.ExpandablePosition;

/**
 * Opens and closes the groups of an expandable list: it flips the group's expanded flag and tells
 * the listener which flat rows appeared or went away.
 */
public class ExpandCollapseController {
    public final FlatPositionMapper flatMapper;
    public final ExpandCollapseListener listener;

    public ExpandCollapseController(FlatPositionMapper flatMapper, ExpandCollapseListener listener) {
        this.flatMapper = flatMapper;
        this.listener = listener;
    }

    /**
     * The first child sits one flat row below the group header. For example, a header at flat row
     * 3 with 4 children reports 4 rows starting at row 4, so rows 4 through 7.
     */
    public final void expand(ExpandablePosition position) {
        ((boolean[]) flatMapper.secondary)[position.groupPos] = true;
        // The listener may be null; in that case only the flag changes.
        if (listener != null) {
            listener.onGroupExpanded(flatMapper.getGroupFlatPosition(position.groupPos) + 1, childCount(position));
        }
    }

    public final void collapse(ExpandablePosition position) {
        ((boolean[]) flatMapper.secondary)[position.groupPos] = false;
        if (listener != null) {
            listener.onGroupCollapsed(flatMapper.getGroupFlatPosition(position.groupPos) + 1, childCount(position));
        }
    }

    /**
     * Looks up the group by its index in the mapper's primary list. Expand and collapse both use
     * this count, so they report the same number of rows for a group.
     */
    private int childCount(ExpandablePosition position) {
        return ((ExpandableGroup) ((List) flatMapper.primary).get(position.groupPos)).getItemCount();
    }
}
