/*
 * Implements ViewEvents.Listener but declares no methods and only holds the SelectionDelegate
 * passed in.
 */
package app.chip.selection;

import events.ViewEvents;

public final class ChipGroupDelegate implements ViewEvents.Listener {
    public final SelectionDelegate delegate;

    public ChipGroupDelegate(SelectionDelegate delegate) {
        this.delegate = delegate;
    }

}
