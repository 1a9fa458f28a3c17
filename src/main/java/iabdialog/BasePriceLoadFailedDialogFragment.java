package iabdialog;

import alsato.antivirus.boost.applock.R;

/**
 * Tells the user: The prices of the products could not be loaded.
 */
public abstract class BasePriceLoadFailedDialogFragment extends IabMessageDialogFragment {

    /**
     * These are final; a subclass only decides what tapping OK does next.
     */
    @Override
    public final int getTitleRes() {
        return R.string.dialog_title_price_load_failed;
    }

    @Override
    public final int getMessageRes() {
        return R.string.dialog_message_price_load_failed;
    }
}
