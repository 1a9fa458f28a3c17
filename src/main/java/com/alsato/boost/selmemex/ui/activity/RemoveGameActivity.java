/*
 * Grid screen where the user picks games to remove. onCreate builds a three-column AppLockAdapter
 * with selection turned on. It adds a remove button that starts disabled and is handed to
 * RemoveGameButtonStateUpdater, the adapter's selection listener, and then calls the presenter's
 * hideLoading. showGameAppList loads a fresh list with nothing selected, and showEmpty drops the
 * selected games from the grid.
 */
package com.alsato.boost.selmemex.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;

import app.base.ui.BaseActivity;

import mvp.PresenterBinding;

import com.alsato.boost.selmemex.model.GameApp;
import com.alsato.boost.selmemex.ui.presenter.RemoveGamePresenter;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import selmemex.adapter.AppLockAdapter;

import app.selmemex.view.GameAppListView;
import app.selmemex.view.SelectableAppsView;

import app.listener2.RemoveGameButtonStateUpdater;
import app.listener2.RemoveGameClickListener;
import app.listener2.RemoveGameCloseClickListener;

import java.util.List;

import app.ui.adapter.SelectableAdapter;

@PresenterBinding(RemoveGamePresenter.class)
public class RemoveGameActivity extends BaseActivity<SelectableAppsView> implements GameAppListView {

    public final EmptyAdapterListener adapterListener = new EmptyAdapterListener();
    public AppLockAdapter adapter;
    public ProgressBar loadingBar;

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_games);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure titleConfigure = titleBar.getConfigure();
        titleConfigure.setTitleRes(R.string.title_remove_games);
        titleConfigure.setLeftButton(new RemoveGameCloseClickListener(this));
        titleConfigure.refresh();

        ThinkRecyclerView listView = findViewById(R.id.rv_apps);
        adapter = new AppLockAdapter(this);
        adapter.listener = adapterListener;
        // Turn on selection and notify the current selection listener once
        if (!adapter.selectionEnabled) {
            adapter.selectionEnabled = true;
            // The listener notified here is whatever the adapter held before. The button updater
            // is attached only further down, so it is not called for this change.
            SelectableAdapter.SelectionListener selectionListener = adapter.selectionListener;
            if (selectionListener != null) {
                selectionListener.onSelectionChanged();
            }
        }
        listView.setLayoutManager(new GridLayoutManager(this, 3));
        listView.setAdapter(adapter);
        listView.setHasFixedSize(true);

        Button btnRemove = findViewById(R.id.btn_remove);
        btnRemove.setOnClickListener(new RemoveGameClickListener(this));
        // Disabled at first, since nothing is selected yet.
        btnRemove.setEnabled(false);

        loadingBar = findViewById(R.id.cpb_loading);
        // From here on, every selection change reaches the updater together with the remove
        // button.
        adapter.selectionListener = new RemoveGameButtonStateUpdater(this, btnRemove);

        // Called last, after adapter and loadingBar are set, because the view methods below use
        // both.
        getPresenter().hideLoading();
    }

    @Override
    public final void showGameAppList(List<GameApp> apps) {
        loadingBar.setVisibility(View.GONE);
        adapter.apps = apps;
        // Clearing the selection keeps it from naming games that are absent from the new list.
        adapter.selectedApps.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void hideLoading() {
        // Shows the loading bar; showGameAppList hides it again.
        loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * Called once the selected games are deleted: they leave the grid (which is empty when all
     * were removed), and the cleared selection disables the remove button again.
     */
    @Override
    public final void showEmpty() {
        if (adapter.apps != null) {
            // removeAll matches by GameApp.equals, so rows are removed by package and activity.
            // With a null list, only the selection is cleared.
            adapter.apps.removeAll(adapter.selectedApps);
        }
        adapter.selectedApps.clear();
        adapter.notifyDataSetChanged();
        if (adapter.selectionListener != null) {
            adapter.selectionListener.onSelectionChanged();
        }
    }
}
