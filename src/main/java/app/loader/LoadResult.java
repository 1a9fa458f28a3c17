/*
 * Marker type for a load result of type T; it declares no members.
 */
package app.loader;

public interface LoadResult<T> {
}
