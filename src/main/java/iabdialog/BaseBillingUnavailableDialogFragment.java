package iabdialog;

import alsato.antivirus.boost.applock.R;

/**
 * Tells the user: Google Play billing is not available for this account or device.
 */
public abstract class BaseBillingUnavailableDialogFragment extends IabMessageDialogFragment {

    /**
     * These are final; a subclass supplies only the OK action for this message.
     */
    @Override
    public final int getTitleRes() {
        return R.string.dialog_title_billing_unavailable;
    }

    @Override
    public final int getMessageRes() {
        return R.string.dialog_message_billing_unavailable;
    }
}
