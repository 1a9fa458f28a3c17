package animator;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator for the expandable lists: rows slide in and out as groups open and close, while a
 * changed row is rebound in place without the cross-fade, so a group header that is refreshed on
 * every tap keeps its holder and its arrow animation.
 */
public class BoundedItemAnimator extends DefaultItemAnimator {

    public BoundedItemAnimator() {
        // With this off, a changed item is rebound in its existing ViewHolder and no second holder
        // is created.
        setSupportsChangeAnimations(false);
    }
}
