package com.alsato.boost.callassistant.ui.presenter;

import com.alsato.boost.callassistant.business.asynctask.AddContactsTask;
import com.alsato.boost.callassistant.business.asynctask.BlockContactTask;
import com.alsato.boost.callassistant.business.asynctask.LoadListContactsTask;
import com.alsato.boost.callassistant.model.ContactInfo;
import com.alsato.boost.callassistant.ui.contract.BlackOrWhiteContract;
import app.core2.AsyncTaskExecutor;
import mvp.BasePresenter;

import java.util.List;
import java.util.Set;

/**
 * Serves both the blacklist and the whitelist screens: subclasses answer isWhitelist, and that
 * flag is passed to every task, so one code path handles both lists. Loading shows progress and
 * hands the list to the view. Adding a set reloads the whole list when done, and blocking one
 * contact reports only that contact back. onDestroy cancels and detaches all three tasks, and each
 * entry point and callback returns early when view is null.
 */
public abstract class CallAssistantBlackOrWhitePresenter extends BasePresenter<BlackOrWhiteContract.BlackOrWhiteContractView>
        implements BlackOrWhiteContract.BlackOrWhiteContractPresenter {

    private LoadListContactsTask loadListTask;
    private AddContactsTask addContactsTask;
    private BlockContactTask singleContactTask;

    /**
     * True for the whitelist and false for the blacklist; it is passed unchanged to each task
     * constructor.
     */
    protected abstract boolean isWhitelist();

    @Override
    public final void onDestroy() {
        // For each task, cancelling it and nulling its listener means late results cannot reach a
        // detached view.
        if (loadListTask != null) {
            loadListTask.cancel(true);
            loadListTask.listener = null;
            loadListTask = null;
        }

        if (addContactsTask != null) {
            addContactsTask.cancel(true);
            addContactsTask.listener = null;
            addContactsTask = null;
        }

        if (singleContactTask != null) {
            singleContactTask.cancel(true);
            singleContactTask.listener = null;
            singleContactTask = null;
        }

        super.onDestroy();
    }

    @Override
    public final void loadContacts() {
        BlackOrWhiteContract.BlackOrWhiteContractView contractView = view;
        if (contractView == null) {
            return;
        }

        contractView.showLoadingProgress();

        loadListTask = new LoadListContactsTask(contractView.getContext(), isWhitelist());
        loadListTask.listener = loadListListener;
        AsyncTaskExecutor.execute(loadListTask, new Void[0]);
    }

    @Override
    public final void addContacts(Set<ContactInfo> contactInfoSet) {
        BlackOrWhiteContract.BlackOrWhiteContractView contractView = view;
        if (contractView == null) {
            return;
        }

        // The task gets the subclass's list flag, so the same set goes to whichever list this
        // presenter serves.
        addContactsTask = new AddContactsTask(contractView.getContext(), isWhitelist(), contactInfoSet);
        addContactsTask.listener = addContactsListener;
        AsyncTaskExecutor.execute(addContactsTask, new Void[0]);
    }

    @Override
    public final void blockContact(ContactInfo contactInfo) {
        BlackOrWhiteContract.BlackOrWhiteContractView contractView = view;
        if (contractView == null) {
            return;
        }

        singleContactTask = new BlockContactTask(contractView.getContext(), isWhitelist(), contactInfo);
        singleContactTask.listener = singleContactListener;
        AsyncTaskExecutor.execute(singleContactTask, new Void[0]);
    }


    private final BlockContactTask.BlockContactListener singleContactListener = new BlockContactTask.BlockContactListener() {
        @Override
        public void onContactHandled(ContactInfo contactInfo) {
            BlackOrWhiteContract.BlackOrWhiteContractView contractView = view;
            if (contractView == null) {
                return;
            }

            // Only the changed contact is passed back, so the view can update that one entry.
            contractView.showContactUpdated(contactInfo);
        }
    };

    private final AddContactsTask.AddContactsListener addContactsListener = new AddContactsTask.AddContactsListener() {
        @Override
        public void onContactsAdded() {
            BlackOrWhiteContract.BlackOrWhiteContractView contractView = view;
            if (contractView == null) {
                return;
            }

            // A successful add reloads the full list instead of merging the new contacts, so the
            // view shows what is actually stored.
            loadContacts();
        }
    };

    private final LoadListContactsTask.LoadListContactsListener loadListListener = new LoadListContactsTask.LoadListContactsListener() {
        @Override
        public void onListContactsLoaded(List<ContactInfo> contactInfoList) {
            BlackOrWhiteContract.BlackOrWhiteContractView contractView = view;
            if (contractView == null) {
                return;
            }

            contractView.showContacts(contactInfoList);
        }
    };
}
