/*
 * Whitelist version of BlackOrWhiteActivity: it reports whitelist mode and supplies two dialog
 * fragments that lead into each other. The method dialog offers two choices: typing a number, or
 * picking contacts, which opens AddContactNumberActivity with the WHITELIST type. The number
 * dialog adds a typed number through the host activity's presenter and can reopen the method
 * dialog.
 */
package com.alsato.boost.callassistant.ui.activity;

import android.text.TextUtils;

import com.alsato.boost.callassistant.model.ContactInfo;
import com.alsato.boost.callassistant.ui.dialog.AddNumberDialogBase;
import com.alsato.boost.callassistant.ui.dialog.ChooseMethodDialogBase;
import com.alsato.boost.callassistant.ui.presenter.CallAssistantWhitelistPresenter;
import mvp.PresenterBinding;

import java.util.Collections;

@PresenterBinding(CallAssistantWhitelistPresenter.class)
public class CallAssistantWhitelistActivity extends BlackOrWhiteActivity {

    @Override
    protected void showAddMethodDialog() {
        WhitelistMethodDialog.newInstance().showSafely(this, "ChooseWhitelistAddNumberMethodDialogFragment");
    }

    @Override
    protected boolean isWhitelistMode() {
        return true;
    }

    public static final class WhitelistNumberDialog extends AddNumberDialogBase {

        @Override
        public void onNumberEntered(String phoneNumber) {
            // Empty input is ignored. A non-empty number is wrapped in a ContactInfo with only the
            // number set, so the presenter receives a one-element collection.
            if (!TextUtils.isEmpty(phoneNumber)) {
                ((CallAssistantWhitelistActivity) getActivity()).getPresenter().addContacts(Collections.singleton(new ContactInfo(null, phoneNumber, null)));
            }
        }

        @Override
        public void showChooseMethodDialog() {
            // Uses the same fragment tag as the activity's showAddMethodDialog, so both paths show
            // the same method dialog.
            new WhitelistMethodDialog().showSafely(getActivity(), "ChooseWhitelistAddNumberMethodDialogFragment");
        }
    }

    public static final class WhitelistMethodDialog extends ChooseMethodDialogBase {

        public static WhitelistMethodDialog newInstance() {
            return new WhitelistMethodDialog();
        }

        @Override
        public void showAddNumberDialog() {
            // Opens the typed-number dialog under its own tag, separate from the method dialog's
            // tag.
            new WhitelistNumberDialog().showSafely(getActivity(), "AddWhitelistNumberDialogFragment");
        }

        @Override
        public void openAddContactPage() {
            // Leaves the dialogs for the contact picker, tagged WHITELIST so the picked contacts
            // are saved to that list.
            AddContactNumberActivity.start(getActivity(), AddContactNumberActivity.AddContactType.WHITELIST);
        }

        @Override
        public boolean isWhitelistMode() {
            return true;
        }
    }


}
