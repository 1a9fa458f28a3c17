/*
 * Holds one shared HolderImpl instance, a raw-typed implementation of the member-less Holder
 * interface.
 */
package app.util.generic;

public final class GenericHolder<R> {
    public static final HolderImpl INSTANCE = new HolderImpl();

    public static final class HolderImpl<R> implements Holder<R> {

    }
}
