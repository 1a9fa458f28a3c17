/*
 * Shows a list dialog with two ways of adding a number, contacts or typed entry, and passes the
 * choice to the subclass. The title depends on isWhitelistMode.
 */
package com.alsato.boost.callassistant.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import alsato.antivirus.boost.applock.R;

/**
 * Asks how to add a number to the page's list: picked from the contacts, or typed in.
 */
public abstract class ChooseMethodDialogBase extends ThinkDialogFragment<FragmentActivity> {

    public abstract void showAddNumberDialog();

    public abstract void openAddContactPage();

    public abstract boolean isWhitelistMode();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The order here fixes the click index: 0 is contacts, 1 is a typed number.
        CharSequence[] methods = {getString(R.string.call_assistant_method_contacts),
                getString(R.string.call_assistant_method_number)};
        // isWhitelistMode picks R.string.a4x as the title when true and R.string.bb otherwise.
        return new ThinkDialogFragment.Builder(getActivity())
                .setTitle2(isWhitelistMode() ? R.string.a4x : R.string.bb)
                .setListItems(methods, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any index other than 0 opens the number dialog.
                        if (which == 0) {
                            openAddContactPage();
                        } else {
                            showAddNumberDialog();
                        }
                    }
                })
                .create();
    }
}
