/*
 * Concrete list row whose type code is always 0.
 */
package app.applock.adapter;

public final class DefaultListItem
        extends BaseListItem {
    @Override
    public final int getType() {
        return 0;
    }

}
