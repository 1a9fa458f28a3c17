/*
 * Shows a selectable list of apps that the user can add to the app lock. The bound presenter
 * drives the screen through the view methods: showLoading shows the spinner, and showApps hides it
 * again and fills the adapter. The adapter keeps the selection. The selection listener enables the
 * save button only while at least one app is selected. Save hands the selection to the presenter,
 * and onAddLockedAppSuccess closes the screen. The title bar can switch into a search mode that
 * filters the list.
 */
package com.alsato.boost.applock.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.applock.adapter.AddAppLockAdapter;
import app.applock.adapter.BaseListItem;
import app.mvp.view.AppListView;
import app.mvp.view.ScanResultView;
import app.lock.listener.AddAppLockBackListener;
import app.lock.listener.AddAppLockSearchMenuListener;
import app.lock.listener.AddAppLockSearchTextListener;
import app.lock.listener.AddAppLockViewListener;
import app.core2.ThLogger;
import mvp.PresenterBinding;
import app.timeformat.DateTimeUtils;

import com.alsato.boost.applock.ui.presenter.AddAppLockPresenter;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding(AddAppLockPresenter.class)
public class AddAppLockActivity extends AppLockBaseActivity<ScanResultView> implements AppListView, View.OnClickListener {

    public static final ThLogger LOGGER = ThLogger.forClass(AddAppLockActivity.class);

    public TitleBar titleBar;
    public AddAppLockAdapter adapter;
    public ProgressBar loadingBar;
    public Button saveButton;

    /**
     * View mode clears the search text and hands the adapter's filter a null constraint. Search
     * mode only logs. Any other mode closes the screen.
     */
    public final TitleBar.ModeChangeListener modeListener = new TitleBar.ModeChangeListener() {

        @Override
        public void onModeChanged(TitleBar.TitleMode titleMode) {
            if (titleMode == TitleBar.TitleMode.View) {
                titleBar.setSearchText(null);
                adapter.filter.filter(null);
            } else if (titleMode == TitleBar.TitleMode.Search) {
                LOGGER.logDebugText("onTitle Mode changed to search");
            } else {
                finish();
            }
        }
    };

    /**
     * Selecting any app always enables save. Deselecting re-checks the selection size, so dropping
     * the last of one selected app leaves 0 and disables save.
     */
    public final AddAppLockAdapter.OnAppSelectionListener appSelectionListener = new AppSelectionCallback(this) {
        @Override
        public void onAppSelected() {
            saveButton.setEnabled(true);
        }

        @Override
        public void onAppDeselected() {
            saveButton.setEnabled(adapter.selectedApps.size() > 0);
        }
    };

    @Override
    public void showApps(List<BaseListItem> items) {
        // Once data has arrived the spinner goes away, whether or not the list is empty.
        loadingBar.setVisibility(View.GONE);

        // The items are stored and then regrouped. notifyDataSetChanged then redraws the whole
        // list, because no finer change events are sent.
        adapter.items = items;
        adapter.setGroups(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * The chosen apps are now locked, so the screen closes; the locked-app list reloads when it
     * shows again.
     */
    @Override
    public void onAddLockedAppSuccess() {
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onClick(View view) {
        // Only the save button is registered with this listener. It passes the live selection set
        // to the presenter.
        if (view.getId() == R.id.btn_save) {
            getPresenter().showDuplicates(adapter.selectedApps);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_applock);

        // A single search button for the title bar; its listener receives this activity.
        ArrayList<TitleBar.TitleButtonInfo> list = new ArrayList<>();
        list.add(new TitleBar.TitleButtonInfo(new TitleBar.IconInfo(R.drawable.th_ic_vector_search), new TitleBar.TextInfo(R.string.search), new AddAppLockSearchMenuListener(AddAppLockActivity.this)));

        titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure tc = titleBar.getConfigure();
        tc.setTitleRes(R.string.title_add_applock);
        titleBar.buttonItems = list;
        titleBar.searchListener = new AddAppLockSearchTextListener(AddAppLockActivity.this);
        titleBar.rightClickListener = new AddAppLockViewListener(AddAppLockActivity.this);
        tc.setLeftButton(new AddAppLockBackListener(AddAppLockActivity.this));
        titleBar.modeListener = modeListener;
        // Runs after every title setting is in place.
        tc.refresh();

        ThinkRecyclerView recyclerView = findViewById(R.id.rv_apps);
        // The RecyclerView's own size does not depend on its content, so changes to the items do
        // not force a relayout of the view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new AddAppLockAdapter(this);
        // The selection listener is attached before the adapter is set, so no selection can happen
        // without it.
        adapter.listener = appSelectionListener;
        recyclerView.setAdapter(adapter);
        DateTimeUtils.setupFastScroller(recyclerView);

        loadingBar = findViewById(R.id.cpb_loading);
        loadingBar.setIndeterminate(true);
        saveButton = findViewById(R.id.btn_save);
        // Save stays disabled until the first selection.
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(this);

        // Runs last, so the adapter, loading bar and save button the presenter may update already
        // exist.
        getPresenter().showEmpty();
    }
}
