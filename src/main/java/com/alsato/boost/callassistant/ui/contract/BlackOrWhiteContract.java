package com.alsato.boost.callassistant.ui.contract;

import com.alsato.boost.callassistant.model.ContactInfo;

import mvpview.MvpView;
import presenter.ActivityPresenter;

import java.util.List;
import java.util.Set;

/**
 * Blacklist and whitelist pages: the view shows one list's numbers, the presenter loads, adds and
 * removes them.
 */
public interface BlackOrWhiteContract {

    interface BlackOrWhiteContractView extends MvpView {
        /**
         * BlackOrWhiteActivity keeps the empty message hidden from this call until showContacts.
         */
        void showLoadingProgress();

        /**
         * Replaces every shown row; the activity keeps its own copy of the list.
         */
        void showContacts(List<ContactInfo> contactInfoList);

        /**
         * The contact was taken off the list.
         */
        void showContactUpdated(ContactInfo contactInfo);
    }

    interface BlackOrWhiteContractPresenter extends ActivityPresenter {
        void loadContacts();

        void addContacts(Set<ContactInfo> contactInfoSet);

        /**
         * Takes the contact off the page's list.
         */
        void blockContact(ContactInfo contactInfo);
    }
}
