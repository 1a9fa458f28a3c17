/*
 * Builds a dialog with one phone-number field and two buttons. OK passes the typed text to the
 * subclass's onNumberEntered, and Back calls showChooseMethodDialog, so each subclass decides
 * where the number goes and which dialog Back reopens.
 */
package com.alsato.boost.callassistant.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import alsato.antivirus.boost.applock.R;

/**
 * Dialog for typing a phone number. OK hands the trimmed text to onNumberEntered; Back returns to
 * the dialog that chooses how to add a number.
 */
public abstract class AddNumberDialogBase extends ThinkDialogFragment<FragmentActivity> {

    public abstract void onNumberEntered(String phoneNumber);

    public abstract void showChooseMethodDialog();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent because the dialog builder hosts it through customView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_call_assistant_add_number, null);
        final EditText numberEditText = view.findViewById(R.id.et_phone_number);
        // The phone input type brings up the dial-pad keyboard.
        numberEditText.setInputType(InputType.TYPE_CLASS_PHONE);

        ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(getActivity())
                .setTitle2(R.string.call_assistant_method_number);
        builder.customView = view;
        return builder
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Surrounding spaces are trimmed; an empty field still arrives as a
                        // zero-length string, so onNumberEntered must handle that.
                        onNumberEntered(numberEditText.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.call_assistant_dialog_back, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Back does not close the flow; it reopens the method chooser supplied by
                        // the subclass.
                        showChooseMethodDialog();
                    }
                })
                .create();
    }
}
