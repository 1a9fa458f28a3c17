package widget;

import app.license.MessageDispatcher;
import com.welvelix.license.ui.presenter.BillingErrorCallback;

public final class LayoutRunnable implements Runnable {

    public final int type;
    public final Object target;

    public LayoutRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        // Every non-zero type expects a SkuQueryCallback that is also a BillingErrorCallback,
        // otherwise the casts throw ClassCastException.
        switch (type) {
            case 0:
                // Fast-scroller layout internals of the AndroidFastScroll library
                // (FastScroller / RecyclerViewHelper / PopupTextProvider), merged in here; the
                // library is not in the build and nothing in the tree builds a FastScroller.
                break;

            default:
                // Any non-zero type forwards a billing error to the callback target.
                MessageDispatcher.SkuQueryCallback callback = (MessageDispatcher.SkuQueryCallback) target;
                ((BillingErrorCallback) callback).onBillingError();
                break;
        }
    }
}
