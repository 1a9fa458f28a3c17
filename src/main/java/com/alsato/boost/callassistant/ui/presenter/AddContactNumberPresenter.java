/*
 * Loads the phone's contacts in the background for a picker view and saves a chosen set to the
 * blacklist or whitelist, selected by a type code. The load callback forwards the list to the
 * view. Each entry point and the callback return without effect when view is null, and onDestroy
 * detaches and cancels the load task.
 */
package com.alsato.boost.callassistant.ui.presenter;

import com.alsato.boost.callassistant.business.BlockListManager;
import com.alsato.boost.callassistant.business.asynctask.LoadPhoneContactsTask;
import com.alsato.boost.callassistant.model.ContactInfo;
import com.alsato.boost.callassistant.ui.activity.AddContactNumberActivity;
import com.alsato.boost.callassistant.ui.contract.AddContactNumberContract;
import app.core2.AsyncTaskExecutor;
import mvp.BasePresenter;

import java.util.List;
import java.util.Set;

public class AddContactNumberPresenter extends BasePresenter<AddContactNumberContract.AddContactNumberContractView>
        implements AddContactNumberContract.AddContactNumberContractPresenter {

    /**
     * The contacts load task, kept so onDestroy can stop it.
     */
    private LoadPhoneContactsTask addContactsTask;

    @Override
    public final void onDestroy() {
        if (addContactsTask != null) {
            // The listener is cleared so no result reaches a view that is going away.
            addContactsTask.listener = null;
            addContactsTask.cancel(true);
            addContactsTask = null;
        }
        super.onDestroy();
    }

    @Override
    public final void loadContacts() {
        AddContactNumberContract.AddContactNumberContractView contractView = view;
        if (contractView == null) {
            return;
        }
        // Progress is shown before the load task starts.
        contractView.showProgress();

        addContactsTask = new LoadPhoneContactsTask(contractView.getContext());
        addContactsTask.listener = loadContactsListener;
        AsyncTaskExecutor.execute(addContactsTask, new Void[0]);
    }

    @Override
    public final void saveSelectedContacts(Set<ContactInfo> contactInfos, int addContactType) {
        AddContactNumberContract.AddContactNumberContractView contractView = view;
        if (contractView == null) {
            return;
        }

        // Type codes are compared with each enum's value field, and any other code returns without
        // saving and without closing the page. The BlockListManager call runs on the calling
        // thread and completes before closePage.
        if (addContactType == AddContactNumberActivity.AddContactType.BLACKLIST.value) {
            BlockListManager.getInstance(contractView.getContext()).addToBlacklist(contactInfos);
        } else if (addContactType == AddContactNumberActivity.AddContactType.WHITELIST.value) {
            BlockListManager.getInstance(contractView.getContext()).addToWhitelist(contactInfos);
        } else {
            return;
        }

        contractView.closePage();
    }

    private final LoadPhoneContactsTask.LoadPhoneContactsListener loadContactsListener = new LoadPhoneContactsTask.LoadPhoneContactsListener() {
        @Override
        public void onPhoneContactsLoaded(List<ContactInfo> contactInfos) {
            AddContactNumberContract.AddContactNumberContractView contractView = AddContactNumberPresenter.this.view;
            if (contractView == null) {
                return;
            }

            // The loaded list goes to the view unchanged.
            contractView.showContacts(contactInfos);
        }
    };
}
