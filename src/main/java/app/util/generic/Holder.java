/*
 * Generic marker interface with type parameter R and no members.
 */
package app.util.generic;

public interface Holder<R> {}
