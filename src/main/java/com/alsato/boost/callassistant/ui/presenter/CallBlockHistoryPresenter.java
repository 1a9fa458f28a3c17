/*
 * Drives the call block history screen. loadHistory shows progress, loads records in the
 * background and passes them to the view. deleteHistory removes a set of records and then reloads
 * through the same path, and onRefresh is just a reload. onDestroy cancels both tasks and clears
 * their listeners.
 */
package com.alsato.boost.callassistant.ui.presenter;

import com.alsato.boost.callassistant.business.asynctask.DeleteBlockHistoryTask;
import com.alsato.boost.callassistant.business.asynctask.LoadBlockHistoryTask;
import com.alsato.boost.callassistant.model.CallBlockRecord;
import com.alsato.boost.callassistant.ui.contract.CallBlockHistoryContract;
import util.CollectionUtils;
import app.core2.AsyncTaskExecutor;
import mvp.BasePresenter;

import java.util.List;
import java.util.Set;

public class CallBlockHistoryPresenter extends BasePresenter<CallBlockHistoryContract.CallBlockHistoryContractView>
        implements CallBlockHistoryContract.CallBlockHistoryContractPresenter {

    private LoadBlockHistoryTask historyTask;
    private DeleteBlockHistoryTask deleteTask;

    @Override
    public final void onRefresh() {
        loadHistory();
    }

    @Override
    public final void onDestroy() {
        if (historyTask != null) {
            historyTask.cancel(true);
            historyTask.listener = null;
            historyTask = null;
        }

        if (deleteTask != null) {
            deleteTask.cancel(true);
            deleteTask.listener = null;
            deleteTask = null;
        }

        super.onDestroy();
    }

    public final void loadHistory() {
        CallBlockHistoryContract.CallBlockHistoryContractView contractView = view;
        if (contractView == null) {
            return;
        }

        // Progress is shown before each load, including the reloads that follow a delete.
        contractView.showProgress();

        historyTask = new LoadBlockHistoryTask(contractView.getContext());
        historyTask.listener = historyListener;
        AsyncTaskExecutor.execute(historyTask, new Void[0]);
    }

    @Override
    public final void deleteHistory(Set<CallBlockRecord> recordSet) {
        CallBlockHistoryContract.CallBlockHistoryContractView contractView = view;
        if (contractView == null) {
            return;
        }

        // An empty set starts no task, so no reload follows.
        if (!CollectionUtils.isEmpty(recordSet)) {
            deleteTask = new DeleteBlockHistoryTask(contractView.getContext(), recordSet);
            deleteTask.listener = deleteListener;
            AsyncTaskExecutor.execute(deleteTask, new Void[0]);
        }
    }

    private final DeleteBlockHistoryTask.DeleteBlockHistoryListener deleteListener = new DeleteBlockHistoryTask.DeleteBlockHistoryListener() {
        @Override
        public void onHistoryDeleted() {
            // Reloads rather than editing the shown list; loadHistory itself returns when the view
            // is gone.
            loadHistory();
        }
    };

    private final LoadBlockHistoryTask.LoadBlockHistoryListener historyListener = new LoadBlockHistoryTask.LoadBlockHistoryListener() {
        @Override
        public void onHistoryLoaded(List<CallBlockRecord> records) {
            // The view is read through the outer instance, and it may have become null while the
            // load ran.
            CallBlockHistoryContract.CallBlockHistoryContractView contractView = CallBlockHistoryPresenter.this.view;
            if (contractView == null) {
                return;
            }

            contractView.showCallBlockHistory(records);
        }
    };
}
