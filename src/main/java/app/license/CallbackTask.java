/*
 * Main-thread runnable that delivers one purchase-query outcome. Kind 0 hands a PurchaseSnapshot
 * payload to the handler. Any other kind treats the handler as the upgrade presenter's query
 * handler and the payload as a DispatchEvent, then shows the matching error dialog.
 */
package app.license;

import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import app.license.view.LicenseUpgradeView;
import purchase.PurchaseSnapshot;

public final class CallbackTask implements Runnable {
    public final int kind;

    public final MessageDispatcher.MessageHandler listener; // callback

    public final Object payload; // data

    public CallbackTask(MessageDispatcher.MessageHandler listener, Object payload, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                listener.onSnapshot((PurchaseSnapshot) payload);
                return;
            // These casts rely on the caller pairing such a kind with that handler type and an
            // event payload; a mismatch throws ClassCastException. Nothing is shown when the
            // presenter has no view, but the loading state is dismissed before either dialog.
            default: {
                LicenseUpgradePresenter.PurchaseQueryHandler callback = (LicenseUpgradePresenter.PurchaseQueryHandler) listener;
                MessageDispatcher.DispatchEvent event = (MessageDispatcher.DispatchEvent) payload;
                LicenseUpgradeView view = (LicenseUpgradeView) callback.presenter.view;
                if (view != null) {
                    view.dismissLoadingForRestore();
                    if (event == MessageDispatcher.DispatchEvent.ServiceUnavailable) {
                        view.showGpUnavailableDialog();
                    } else {
                        view.showBillingUnavailableDialog();
                    }
                }
                return;
            }
        }
    }
}
