package com.alsato.boost.callassistant.ui.contract;

import com.alsato.boost.callassistant.model.ContactInfo;

import mvpview.MvpView;
import presenter.ActivityPresenter;

import java.util.List;
import java.util.Set;

/**
 * Contact picker page: the view shows the phone contacts, the presenter saves the chosen ones to
 * a list.
 */
public interface AddContactNumberContract {

    interface AddContactNumberContractView extends MvpView {
        void showProgress();

        void showContacts(List<ContactInfo> phones);

        /**
         * Leaves the picker; the list page reloads on return, so saved numbers show up there.
         */
        void closePage();
    }

    interface AddContactNumberContractPresenter extends ActivityPresenter {
        void loadContacts();

        /**
         * addContactType is an AddContactNumberActivity.AddContactType value.
         */
        void saveSelectedContacts(Set<ContactInfo> contactInfos, int addContactType);
    }
}
