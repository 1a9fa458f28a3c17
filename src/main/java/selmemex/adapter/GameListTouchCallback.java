/*
 * Sets up item dragging for a RecyclerView through ItemTouchHelper: any item can be dragged up,
 * down, left or right, and swiping is turned off.
 */
package selmemex.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.core2.ThLogger;
import app.norvodex.ItemTouchCallback;

public final class GameListTouchCallback extends ItemTouchCallback {

    public static final ThLogger LOGGER = ThLogger.forClass(ItemTouchCallback.class);

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                @NonNull RecyclerView.ViewHolder viewHolder) {
        LOGGER.logDebugText("=> getMovementFlags");
        // The swipe flags argument is 0, so no swipe direction is allowed, and each call is logged
        // at debug level.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT
                | ItemTouchHelper.RIGHT, 0);
    }

    protected GameListTouchCallback() {
        super(null);
    }
}
