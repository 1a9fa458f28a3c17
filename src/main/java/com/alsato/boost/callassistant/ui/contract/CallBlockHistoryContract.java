package com.alsato.boost.callassistant.ui.contract;

import com.alsato.boost.callassistant.model.CallBlockRecord;

import mvpview.MvpView;
import presenter.ActivityPresenter;

import java.util.List;
import java.util.Set;

/**
 * Block history page: the view shows the blocked calls, the presenter loads and deletes them.
 */
public interface CallBlockHistoryContract {

    interface CallBlockHistoryContractView extends MvpView {
        void showProgress();

        /**
         * The history adapter shows the records in list order and keeps no order of its own.
         */
        void showCallBlockHistory(List<CallBlockRecord> records);
    }

    interface CallBlockHistoryContractPresenter extends ActivityPresenter {
        /**
         * Loads the history again.
         */
        void onRefresh();

        void deleteHistory(Set<CallBlockRecord> recordSet);
    }
}
