/*
 * Sorts OrderedItem values in ascending order of their int order field; any other element type
 * throws ClassCastException.
 */
package app.filter;

import items.OrderedItem;

import java.util.Comparator;

public final class ItemOrderComparator implements Comparator {

    @Override public final int compare(Object another, Object other) {
        return Integer.compare(((OrderedItem) another).order, ((OrderedItem) other).order);
    }
}
