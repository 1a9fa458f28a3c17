package upgrade;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.dialog.CommonDialogFragment;

import alsato.antivirus.boost.applock.R;
import app.ui.listener2.ActionClickListener;
import app.ui.listener2.DialogClickListener;

/**
 * Tells the user that the premium license has ended. "Upgrade" opens the upgrade screen;
 * "Not now" clears the downgrade record so the dialog is not offered again.
 */
public class UpgradeDialogFragment extends CommonDialogFragment<FragmentActivity> {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built on the hosting activity; onCreateDialog runs only while the fragment is attached.
        DialogBuilder builder = new DialogBuilder(getActivity());
        builder.setTitle(R.string.dialog_title_license_downgraded);
        builder.setMessage(R.string.dialog_message_license_downgraded);
        // Kind 7 of DialogClickListener and kind 10 of ActionClickListener are their default
        // (upgrade dialog) branches.
        builder.setPositiveButton(R.string.btn_upgrade, new DialogClickListener(this, 7));
        builder.setNegativeButton(R.string.not_now, new ActionClickListener(this, 10));
        // The fragment shows and manages the dialog returned here, so dismissing the fragment
        // closes it.
        return builder.create();
    }
}
