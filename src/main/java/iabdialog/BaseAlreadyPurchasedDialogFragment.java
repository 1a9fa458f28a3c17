package iabdialog;

import alsato.antivirus.boost.applock.R;

/**
 * Tells the user: Google Play says the user already owns the product.
 */
public abstract class BaseAlreadyPurchasedDialogFragment extends IabMessageDialogFragment {

    /**
     * These are final, so subclasses keep this title and message and only choose what OK does.
     */
    @Override
    public final int getTitleRes() {
        return R.string.dialog_title_already_purchased;
    }

    @Override
    public final int getMessageRes() {
        return R.string.dialog_message_already_purchased;
    }
}
