package iabdialog;

import alsato.antivirus.boost.applock.R;

/**
 * Tells the user: Google Play (the store app or its service) cannot be reached.
 */
public abstract class BaseGpUnavailableDialogFragment extends IabMessageDialogFragment {

    /**
     * These are final, so every subclass shows the same title and message here.
     */
    @Override
    public final int getTitleRes() {
        return R.string.dialog_title_gp_unavailable;
    }

    @Override
    public final int getMessageRes() {
        return R.string.dialog_message_gp_unavailable;
    }
}
