/*
 * Screen listing apps the user can add as games. Each onStart asks the bound AddGamePresenter to
 * refresh, and results come back through showLoading and showAppList. showAppDetail drops a single
 * app from the list already on screen.
 */
package com.alsato.boost.selmemex.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.base.ui.BaseActivity;

import mvp.PresenterBinding;

import util.CollectionUtils;

import com.alsato.boost.selmemex.model.GameApp;
import com.alsato.boost.selmemex.ui.presenter.AddGamePresenter;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import app.core2.ThLogger;

import alsato.antivirus.boost.applock.R;

import selmemex.adapter.AddGameAdapter;

import app.selmemex.view.GameAppActionView;
import app.selmemex.view.GameAppManageView;

import app.listener2.AddGameCloseClickListener;

import java.util.ArrayList;

@PresenterBinding(AddGamePresenter.class)
public class AddGameActivity extends BaseActivity<GameAppActionView> implements GameAppManageView {

    public AddGameAdapter adapter;

    public ProgressBar loadingBar;

    /**
     * Made once with the activity and attached to the adapter in onCreate.
     */
    public final AddGameAdapter.AddGameListener adapterListener = new AddGameActivityCallback(this);

    static {
        // Loads the logger class of SelmeMexMainActivity; the instance it returns is not
        // kept.
        ThLogger.forClass(SelmeMexMainActivity.class);
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_games);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure titleConfigure = titleBar.getConfigure();
        titleConfigure.setTitleRes(R.string.title_add_games);
        titleConfigure.setLeftButton(new AddGameCloseClickListener(this));
        titleConfigure.refresh();

        ThinkRecyclerView listView = findViewById(R.id.rv_apps);
        adapter = new AddGameAdapter(this);
        adapter.listener = adapterListener;
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        listView.setHasFixedSize(true);

        loadingBar = findViewById(R.id.cpb_loading);
        // Indeterminate: the bar only shows that work is going on, not how far it has got.
        loadingBar.setIndeterminate(true);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Runs on every start, including returns from other screens, so the list is rebuilt each
        // time the activity becomes visible.
        getPresenter().refresh();
    }

    @Override
    public final void showAppList(ArrayList<GameApp> apps) {
        // The new list replaces the adapter's whole list, so notifyDataSetChanged redraws every
        // row.
        loadingBar.setVisibility(View.GONE);
        adapter.apps = apps;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void showAppDetail(GameApp gameApp) {
        if (gameApp != null) {
            // remove matches by GameApp.equals, that is by package and activity, so a separate
            // instance for the same game still removes its row. A null gameApp changes nothing.
            if (!CollectionUtils.isEmpty(adapter.apps)) {
                adapter.apps.remove(gameApp);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
