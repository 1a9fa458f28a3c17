package listeners;

/**
 * Hears taps on group rows; returns true when the group is expanded after the tap.
 */
public interface SelectionListener {
    /**
     * The return value reports the group's resulting state, not whether the click was handled.
     */
    boolean onGroupClick(int flatPosition);
}
