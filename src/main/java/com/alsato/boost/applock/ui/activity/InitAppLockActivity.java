/*
 * First-run screen where the user picks apps to lock. The presenter bound through
 * @PresenterBinding delivers the app list and a preselected set via showDuplicateGroups, or
 * reports nothing via showDuplicateEmpty; until then a spinner shows. Selection changes on
 * appsAdapter rewrite the enable button's count. That button hands off to
 * InitAppLockPatternNavigateListener.
 */
package com.alsato.boost.applock.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alsato.boost.applock.ui.presenter.InitAppLockPresenter;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.HashSet;

import mvp.PresenterBinding;

import app.applock.adapter.AppSelectAdapter;
import app.base.ui.BaseActivity;
import app.core2.ThLogger;
import app.lock.listener.InitAppLockCloseListener;
import app.lock.listener.InitAppLockPatternNavigateListener;
import app.mvp.view.DuplicateView;
import app.ui.adapter.SelectableAdapter;

@PresenterBinding(InitAppLockPresenter.class)
public class InitAppLockActivity extends BaseActivity implements DuplicateView {
    private static final ThLogger gDebug = ThLogger.forClass(InitAppLockActivity.class);
    public final EmptyAppSelectionListener mEmptyListener = new EmptyAppSelectionListener();
    public AppSelectAdapter appsAdapter;
    /**
     * Rewrites the label with the current selection size each time the adapter reports a change,
     * so three ticked apps put 3 into btn_enable_applock. appsAdapter is assigned in onCreate
     * before this listener is attached.
     */
    public final SelectableAdapter.SelectionListener mUpdateCountListener = new SelectableAdapter.SelectionListener() {
        @Override
        public final void onSelectionChanged() {
            mEnableButton.setText(getString(R.string.btn_enable_applock, appsAdapter.selectedItems.size()));
        }
    };
    public ProgressBar mLoadingProgressBar;
    public Button mEnableButton;

    @Override
    public final void showDuplicateEmpty() {
        mEnableButton.setEnabled(false);
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_init_app_lock);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setBackgroundColorRes(R.color.transparent);
        configure.setLeftButton(new InitAppLockCloseListener(this));
        configure.refresh();

        ThinkRecyclerView recyclerView = findViewById(R.id.rv_apps);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        appsAdapter = new AppSelectAdapter(this);
        appsAdapter.selectionEnabled = true;
        appsAdapter.listener = mEmptyListener;
        appsAdapter.selectionListener = mUpdateCountListener;
        recyclerView.setAdapter(appsAdapter);

        mLoadingProgressBar = findViewById(R.id.cpb_loading);
        mLoadingProgressBar.setIndeterminate(true);

        mEnableButton = findViewById(R.id.btn_enable);
        // Starts at a count of 0 because no selection has arrived yet.
        mEnableButton.setText(getString(R.string.btn_enable_applock, 0));
        mEnableButton.setOnClickListener(new InitAppLockPatternNavigateListener(this));
    }

    @Override
    public final void showDuplicateGroups(ArrayList items, HashSet selected) {
        mLoadingProgressBar.setVisibility(View.GONE);
        appsAdapter.items = items;
        appsAdapter.selectedItems.clear();
        appsAdapter.selectedItems.addAll(selected);
        appsAdapter.notifyDataSetChanged();

        mEnableButton.setEnabled(true);
    }
}
