/*
 * Check-change listener for CheckableItem that only stores the ChipSelectionManager given at
 * construction and declares no methods of its own.
 */
package app.chip.selection;

@SuppressWarnings({"NullAway.Init", "rawtypes", "unchecked"})
public final class ChipGroupHolderAdapter
        implements CheckableItem.OnCheckedChangeListener<CheckableItem<Object>> {

    public final ChipSelectionManager holder;

    public ChipGroupHolderAdapter(ChipSelectionManager holder) {
        this.holder = holder;
    }

}
