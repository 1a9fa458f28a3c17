/*
 * Blacklist version of BlackOrWhiteActivity: it reports non-whitelist mode and supplies two dialog
 * fragments that lead into each other. The method dialog offers two choices: typing a number, or
 * picking contacts, which opens AddContactNumberActivity with the BLACKLIST type. The number
 * dialog adds a typed number through the host activity's presenter and can reopen the method
 * dialog.
 */
package com.alsato.boost.callassistant.ui.activity;

import android.text.TextUtils;

import com.alsato.boost.callassistant.model.ContactInfo;
import com.alsato.boost.callassistant.ui.dialog.AddNumberDialogBase;
import com.alsato.boost.callassistant.ui.dialog.ChooseMethodDialogBase;
import com.alsato.boost.callassistant.ui.presenter.CallAssistantBlacklistPresenter;
import mvp.PresenterBinding;

import java.util.Collections;

@PresenterBinding(CallAssistantBlacklistPresenter.class)
public class CallAssistantBlacklistActivity extends BlackOrWhiteActivity {

    @Override
    protected void showAddMethodDialog() {
        BlacklistMethodDialog.newInstance().showSafely(this, "ChooseBlacklistAddNumberMethodDialogFragment");
    }

    @Override
    protected boolean isWhitelistMode() {
        return false;
    }

    public static final class BlacklistNumberDialog extends AddNumberDialogBase {

        @Override
        public void onNumberEntered(String phoneNumber) {
            // Empty input is ignored. A non-empty number is wrapped in a ContactInfo with only the
            // number set, so the presenter receives a one-element collection.
            if (!TextUtils.isEmpty(phoneNumber)) {
                ((CallAssistantBlacklistActivity) getActivity()).getPresenter().addContacts(Collections.singleton(new ContactInfo(null, phoneNumber, null)));
            }
        }

        @Override
        public void showChooseMethodDialog() {
            // Uses the same fragment tag as the activity's showAddMethodDialog, so both paths show
            // the same method dialog.
            new BlacklistMethodDialog().showSafely(getActivity(), "ChooseBlacklistAddNumberMethodDialogFragment");
        }
    }

    public static final class BlacklistMethodDialog extends ChooseMethodDialogBase {

        public static BlacklistMethodDialog newInstance() {
            return new BlacklistMethodDialog();
        }

        @Override
        public void showAddNumberDialog() {
            // Opens the typed-number dialog under its own tag, separate from the method dialog's
            // tag.
            new BlacklistNumberDialog().showSafely(getActivity(), "AddBlacklistNumberDialogFragment");
        }

        @Override
        public void openAddContactPage() {
            // Leaves the dialogs for the contact picker, tagged BLACKLIST so the picked contacts
            // are saved to that list.
            AddContactNumberActivity.start(getActivity(), AddContactNumberActivity.AddContactType.BLACKLIST);
        }

        @Override
        public boolean isWhitelistMode() {
            return false;
        }
    }
}
