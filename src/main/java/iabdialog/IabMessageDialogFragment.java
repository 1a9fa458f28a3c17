package iabdialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.dialog.CommonDialogFragment;

import alsato.antivirus.boost.applock.R;

/**
 * A message dialog of the upgrade screens with one OK button; the subclass gives the texts and
 * says what OK does.
 */
public abstract class IabMessageDialogFragment extends CommonDialogFragment<FragmentActivity> {

    public abstract int getTitleRes();

    public abstract int getMessageRes();

    /**
     * Runs from the OK button's click listener, once per tap.
     */
    public abstract void onOkButtonClicked();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogBuilder builder = new DialogBuilder(getActivity());
        // The resource ids are read each time the dialog is built, including after the fragment is
        // recreated.
        builder.setTitle(getTitleRes());
        builder.setMessage(getMessageRes());
        builder.setPositiveButton(R.string.ok, (dialog, which) -> onOkButtonClicked());
        return builder.create();
    }
}
