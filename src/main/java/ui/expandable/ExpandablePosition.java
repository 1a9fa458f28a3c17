/*
 * Describes one spot in an expandable list by group, child, flat index and type, and compares
 * positions field by field. Instances come from obtain, which reuses one from the shared pool when
 * one is available.
 */
package ui.expandable;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import strings.StringUtils;

public final class ExpandablePosition {

    /**
     * Guarded by synchronizing on itself; 5 is only the starting capacity, not a limit.
     */
    public static final ArrayList<ExpandablePosition> POOL = new ArrayList<>(5);
    public int groupPos;
    public int childPos;
    public int flatListPos;
    public int type;

    // Takes a pooled instance and resets it, or creates a new one when the pool is empty.
    public static ExpandablePosition obtain() {
        synchronized (POOL) {
            if (POOL.size() <= 0) {
                // A new instance needs no reset, since its int fields start at 0.
                return new ExpandablePosition();
            }
            // Taking from index 0 shifts the remaining elements, and each pooled instance is
            // zeroed so no earlier position leaks through.
            ExpandablePosition expandablePosition = POOL.remove(0);
            expandablePosition.groupPos = 0;
            expandablePosition.childPos = 0;
            expandablePosition.flatListPos = 0;
            expandablePosition.type = 0;
            return expandablePosition;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ExpandablePosition expandablePosition = (ExpandablePosition) obj;
        if (groupPos != expandablePosition.groupPos || childPos != expandablePosition.childPos || flatListPos != expandablePosition.flatListPos || type != expandablePosition.type) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the four fields with factor 31; for groupPos 1, childPos 2, flatListPos 3 and
        // type 0 this gives ((1*31+2)*31+3)*31 = 31806.
        return (((((groupPos * 31) + childPos) * 31) + flatListPos) * 31) + type;
    }

    @Override
    @NonNull
    public final String toString() {
        StringBuilder sb = new StringBuilder("ExpandableListPosition{groupPos=");
        sb.append(groupPos);
        sb.append(", childPos=");
        sb.append(childPos);
        sb.append(", flatListPos=");
        sb.append(flatListPos);
        sb.append(", type=");
        return StringUtils.append(sb, type, '}').toString();
    }
}
