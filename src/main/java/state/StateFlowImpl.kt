package state

/**
 * Holds one value with a version counter: an odd version means an update is in progress.
 */
class StateFlowImpl<T>(value: Any?) : MutableValue<T> {
    @JvmField
    var version = 0
    @Volatile
    private var stateValue: Any? = value

    private companion object {
        /** The shared object stored in place of a null value. */
        val NULL = Any()
    }

    override fun setValue(value: T) {
        // Null is stored as a shared sentinel object, so stateValue is never null after a set.
        val newValue = value ?: NULL
        var curSequence: Int
        synchronized(this) {
            // Setting an equal value leaves both the value and the version untouched.
            if (stateValue == newValue) return
            stateValue = newValue
            curSequence = version
            // Even version: this caller starts the update and makes the version odd.
            if (curSequence and 1 == 0) {
                // increment version
                curSequence++
                version = curSequence
            } else {
                // update version
                version = curSequence + 2
                return
            }
        }
        // repeat until no other update changed the version, then make it even again
        while (true) {
            // Leaves only when no other update bumped the version since the last check, then makes
            // it even, for example 5 becomes 6.
            synchronized(this) {
                val current = version
                if (current == curSequence) {
                    curSequence++
                    version = curSequence
                    return
                }
                curSequence = current
            }
        }
    }
}
