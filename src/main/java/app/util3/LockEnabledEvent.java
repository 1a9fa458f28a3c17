package app.util3;

/**
 * EventBus event posted when app lock is switched on or off; enabled is the new state.
 */
public final class LockEnabledEvent {

    /**
     * final, so subscribers can share one event without seeing the value change.
     */
    public final boolean enabled;

    public LockEnabledEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
