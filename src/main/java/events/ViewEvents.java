package events;

/**
 * Holder of the view-event listener type.
 */
public final class ViewEvents {

    /**
     * Marker type for a receiver of view events; it declares no methods.
     */
    public interface Listener {
    }
}
