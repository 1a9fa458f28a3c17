/*
 * Wraps a mutable value and exposes it only through its read-only type.
 */
package state

class ValueView<T>(delegate: MutableValue<T>) : ReadableValue<T> {
    @JvmField
    val delegate: ReadableValue<T> = delegate
}
