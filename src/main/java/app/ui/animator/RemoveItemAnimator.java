package app.ui.animator;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator for lists that are emptied row by row: removals fade out slowly enough to be
 * seen, and the rows below move up at the same pace.
 */
public class RemoveItemAnimator extends DefaultItemAnimator {

    public RemoveItemAnimator() {
        // Both take 300 ms, so the rows moving up finish together with the fading row.
        setRemoveDuration(300);
        setMoveDuration(300);
    }
}
