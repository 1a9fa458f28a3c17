package mvpview;

import android.content.Context;

/**
 * Base of the screens' view contracts: what a presenter talks to. The presenter reaches Android
 * through the view's context.
 */
public interface MvpView {
    /**
     * An activity returns itself; a fragment's context is null while it is not attached.
     */
    Context getContext();
}
