package app.chip.selection;

/**
 * Marker type for the receiver that ChipGroupDelegate forwards view events to.
 */
public interface SelectionDelegate {
}
