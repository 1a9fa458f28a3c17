/*
 * Declares a typed marker interface with no members, shared by value holders.
 */
package state

interface ReadableValue<T>
