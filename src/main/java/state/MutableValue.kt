/*
 * Extends the readable value type with a single setter for writes.
 */
package state

interface MutableValue<T> : ReadableValue<T> {
    fun setValue(value: T)
}
