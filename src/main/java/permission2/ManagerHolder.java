/*
 * Holds the shared AdPlacementProvider, fetched through getInstance when a holder is constructed.
 */
package permission2;

public final class ManagerHolder {
    public static ManagerHolder instance;

    public final AdPlacementProvider manager = AdPlacementProvider.getInstance();
}
