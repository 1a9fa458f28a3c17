/*
 * Shows the list of blocked calls, lets the user select records, and deletes the selected ones
 * through the bound presenter. onCreate sets up the adapter, an empty view and a delete button
 * that starts disabled, then asks the presenter to refresh. The presenter drives the screen
 * through two calls. showProgress clears the adapter into a loading state, and
 * showCallBlockHistory fills it and stores the viewing time in CallAssistantSettings. The
 * selection lives in the adapter's selectedItems, which both decides whether the button is enabled
 * and is the set passed for deletion.
 */
package com.alsato.boost.callassistant.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.base.ui.BaseActivity;
import com.alsato.boost.callassistant.config.CallAssistantSettings;
import com.alsato.boost.callassistant.model.CallBlockRecord;
import com.alsato.boost.callassistant.ui.adapter.CallBlockHistoryAdapter;
import com.alsato.boost.callassistant.ui.contract.CallBlockHistoryContract;
import com.alsato.boost.callassistant.ui.presenter.CallBlockHistoryPresenter;
import app.core2.ThLogger;
import mvp.PresenterBinding;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.util.List;

@PresenterBinding(CallBlockHistoryPresenter.class)
public class CallBlockHistoryActivity extends BaseActivity<CallBlockHistoryContract.CallBlockHistoryContractPresenter> implements CallBlockHistoryContract.CallBlockHistoryContractView {
    private static final ThLogger log = ThLogger.createLogger(CallBlockHistoryActivity.class);

    private ProgressBar progressBar;
    /**
     * Package-private; this activity reads and replaces the adapter's selectedItems, records and
     * isLoading fields directly.
     */
    CallBlockHistoryAdapter adapter;
    private Button clearButton;


    /**
     * 点击选中选项监听器，如果选中了拦截记录，则删除按钮可以使用。
     */
    private final CallBlockHistoryAdapter.SelectionChangeListener selectionChangeListener =
            new CallBlockHistoryAdapter.SelectionChangeListener() {
                @Override
                public void onSelectionChanged(CallBlockHistoryAdapter adapter, int position) {
                    // The row at this position is refreshed before the selection count is checked.
                    // For example, clearing the last selected record leaves a size of 0 and
                    // disables the button.
                    adapter.refreshSelection(position);
                    if (adapter.selectedItems.size() > 0) {
                        clearButton.setEnabled(true);
                    } else {
                        clearButton.setEnabled(false);
                    }
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.at);

        TitleBar titleBar = (TitleBar) findViewById(R.id.vh);
        titleBar.getConfigure().setTitleRes(R.string.cf)
                .setLeftButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).refresh();

        progressBar = (ProgressBar) findViewById(R.id.ej);

        ThinkRecyclerView recyclerView = (ThinkRecyclerView) findViewById(R.id.rj);

        adapter = new CallBlockHistoryAdapter(this);
        adapter.initialize();
        adapter.selectionChangeListener = this.selectionChangeListener;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The empty view is bound to this adapter so the list can show it when there are no
        // records.
        recyclerView.bindEmptyView(findViewById(R.id.a2r), adapter);


        clearButton = (Button) findViewById(R.id.c7);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes whatever the adapter has selected when the button is clicked; the button
                // stays disabled while that selection is empty.
                CallBlockHistoryActivity.this.getPresenter().deleteHistory(adapter.selectedItems);
            }
        });
        // Starts disabled because nothing is selected yet; selectionChangeListener enables it.
        clearButton.setEnabled(false);

        // Loading is handed to the presenter, and the list keeps its initial state until the
        // presenter calls back.
        getPresenter().onRefresh();
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);

        // Old records are dropped and isLoading is set, so the adapter redraws in a loading state
        // instead of showing earlier rows.
        adapter.isLoading = true;
        adapter.records = null;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showCallBlockHistory(List<CallBlockRecord> records) {
        // records must not be null here, because its size is read for the log line.
        log.debug("==> showCallBlockHistory, size: " + records.size());
        adapter.isLoading = false;
        progressBar.setVisibility(View.GONE);
        adapter.records = records;
        adapter.notifyDataSetChanged();
        // Stores the current time as the last time the history was shown; this runs after the
        // adapter has the new list.
        CallAssistantSettings.setLastCallBlockHistoryTime(this, System.currentTimeMillis());
    }

    @Override
    public Context getContext() {
        return this;
    }
}
