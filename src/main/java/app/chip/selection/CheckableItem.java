package app.chip.selection;

/**
 * A view that ChipSelectionManager can check and uncheck, found by its view id.
 */
public interface CheckableItem<T> {
    /**
     * The view id by which the manager finds and tells items apart.
     */
    int getId();

    boolean isChecked();

    void setChecked(boolean checked);

    /**
     * Listener type for checked-state changes of an item; it declares no methods.
     */
    interface OnCheckedChangeListener<C> {
    }
}
