/*
 * Long-pressing the view that carries this listener empties the password entry of the given
 * LockingView.
 */
package applock.ui.helper;

import android.view.View;

import com.alsato.boost.applock.ui.view.LockingView;

public final class PinClearLongClickListener implements View.OnLongClickListener {

    public final LockingView pinView;

    public PinClearLongClickListener(LockingView pinView) {
        this.pinView = pinView;
    }

    @Override
    public final boolean onLongClick(View v) {
        pinView.passwordEntry.setText("");
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
