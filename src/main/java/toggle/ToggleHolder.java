package toggle;

/**
 * A toggle group with the enabled state to apply to both of its views (DispatchRunnable kind 5).
 */
public class ToggleHolder {
    public ToggleGroup group;
    /**
     * Starts false; set both fields before the holder is used.
     */
    public boolean enabled;
}
