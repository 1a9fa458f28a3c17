package util;

import androidx.arch.core.util.Function;
import androidx.core.util.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Null-safe emptiness checks and small copy helpers for collections and maps.
 */
public final class CollectionUtils {

    /**
     * A null collection counts as empty.
     */
    public static boolean isEmpty(Collection<?> collection) {
        // Both null and an empty collection give true, so callers need no separate null check.
        return collection == null || collection.isEmpty();
    }

    /**
     * A null map counts as empty.
     */
    public static boolean isMapEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * Returns a new list with the items the predicate accepts, in iteration order. A null
     * collection gives an empty list.
     */
    public static <T> ArrayList<T> filter(Collection<T> items, Predicate<? super T> predicate) {
        // The result is always a fresh list, so callers may change it without touching the source.
        ArrayList<T> result = new ArrayList<>();
        if (items == null) {
            return result;
        }
        for (T item : items) {
            // The predicate is only called when there are items; with null or empty input it may
            // be null.
            if (predicate.test(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Maps every element of the collection (for example the entries of a map) into a new list.
     */
    public static <E, R> ArrayList<R> mapSetToList(Collection<E> items, Function<E, R> mapper) {
        ArrayList<R> result = new ArrayList<>();
        if (items == null) {
            return result;
        }
        for (E item : items) {
            // Every element adds one entry, null results included, so the result has the input's
            // size.
            result.add(mapper.apply(item));
        }
        return result;
    }
}
