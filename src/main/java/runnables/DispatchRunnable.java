package runnables;

import com.alsato.boost.wifisecurity.ui.presenter.WifiSecurityMainPresenter;
import com.welvelix.license.ui.presenter.LoadItemsFailureCallback;

import app.license.MessageDispatcher;
import app.license.view.LicenseUpgradeView;
import toggle.ToggleGroup;
import toggle.ToggleHolder;
import contract.WifiSecurityMainView;

/**
 * Runs one of several deferred tasks; taskType chooses the branch and target must be of the type
 * that branch casts to, or a ClassCastException is thrown.
 */
public final class DispatchRunnable implements Runnable{

    public final int taskType;
    public final Object target;

    public DispatchRunnable(Object target, int taskType){
        this.taskType = taskType;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.taskType){
            case 0:
                // worker.WorkerManager.getInstance(context).init()/start(): the type exists
                // nowhere in the tree (most likely a merged-in SDK initializer) and nothing builds
                // this kind.
                break;
            case 1: {
                // All four Wi-Fi checks have reported; their results reached the view before this.
                WifiSecurityMainPresenter presenter = (WifiSecurityMainPresenter) target;
                WifiSecurityMainView view = (WifiSecurityMainView) presenter.getView();
                // The view may already be gone, so the result is only shown while it is attached.
                if (view != null) {
                    view.showResult();
                }
                break;
            }
            case 2:
                // Firebase Messaging SharedPreferencesQueue internals (saving the queue).
                break;
            case 3:
                // Firebase Messaging WithinAppServiceConnection internals (bind request timeout).
                break;
            case 4:
                // Firebase Performance AppStartTrace internals (logging the app start trace).
                break;
            case 5: {
                ToggleHolder holder = (ToggleHolder) target;
                ToggleGroup group = holder.group;
                boolean enabled = holder.enabled;
                // Both toggles in the group are set to the same enabled flag.
                group.first.setEnabled(enabled);
                group.second.setEnabled(enabled);
                break;
            }
            case 6:
            case 7:
                // InMobi SDK internals (com.inmobi.media.cu / eo).
                break;
            case 8: {
                MessageDispatcher.SkuQueryCallback message = (MessageDispatcher.SkuQueryCallback) target;
                message.onBillingError();
                break;
            }
            case 9:
                // Support-library media internals (android.support.v4.media.b).
                break;
            default: {
                // Any unlisted type is taken as a load-items failure callback, which dismisses the
                // loading state and shows the error while the view exists.
                LicenseUpgradeView view = (LicenseUpgradeView) ((LoadItemsFailureCallback) target).presenter.view;
                if (view != null) {
                    view.hideLoading();
                    view.showPriceFailedDialog();
                }
            }
        }
    }
}
