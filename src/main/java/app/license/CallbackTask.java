package app.license;

import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import ui.LicenseView;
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
            default: {
                LicenseUpgradePresenter.PurchaseQueryHandler callback = (LicenseUpgradePresenter.PurchaseQueryHandler) listener;
                MessageDispatcher.DispatchEvent event = (MessageDispatcher.DispatchEvent) payload;
                LicenseView view = (LicenseView) callback.this$0.view;
                if (view != null) {
                    view.hideLoading();
                    if (event == MessageDispatcher.DispatchEvent.ServiceUnavailable) {
                        view.showServiceUnavailable();
                    } else {
                        view.showQueryFailed();
                    }
                }
                return;
            }
        }
    }
}
