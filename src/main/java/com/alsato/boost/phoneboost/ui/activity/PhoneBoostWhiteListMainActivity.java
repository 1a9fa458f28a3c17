/*
 * Shows the apps on the boost whitelist, each with a remove button, and opens
 * PhoneBoostAddWhiteListActivity from the title bar. onCreate only sets up the views, and the load
 * happens in onStart. So the list is fetched on first show and again on return from the add
 * screen, which picks up the apps added there. A remove tap goes to the presenter, which updates
 * the stored whitelist and loads the whole list again. Rows are therefore never edited in place.
 */
package com.alsato.boost.phoneboost.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsato.boost.phoneboost.model.RunningApp;
import com.alsato.boost.phoneboost.ui.adapter.PhoneBoostAppsAdapter;
import com.alsato.boost.phoneboost.ui.contract.PhoneBoostWhiteListContract;
import com.alsato.boost.phoneboost.ui.presenter.PhoneBoostWhiteListMainPresenter;
import com.welvelix.common.ui.view.TitleBar;

import app.base.ui.BaseActivity;
import mvp.PresenterBinding;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps the phone boost never closes, each with a button to take it off the list; the title
 * bar's add button opens PhoneBoostAddWhiteListActivity. The list is loaded again each time the
 * screen comes back.
 */
@PresenterBinding(PhoneBoostWhiteListMainPresenter.class)
public class PhoneBoostWhiteListMainActivity extends BaseActivity<PhoneBoostWhiteListContract.MainPresenter>
        implements PhoneBoostWhiteListContract.MainView {
    public PhoneBoostAppsAdapter adapter;
    public View loadingView;
    public View headerView;
    public View emptyView;
    public TextView countText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_boost_white_list);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.title_white_list);
        configure.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        List<TitleBar.TitleButtonInfo> buttons = new ArrayList<>();
        // The add button only starts the add screen and expects no result back. The change shows
        // up because onStart reloads.
        buttons.add(new TitleBar.TitleButtonInfo(new TitleBar.IconInfo(R.drawable.ic_vector_add),
                new TitleBar.TextInfo(R.string.phone_boost_add_to_white_list), new TitleBar.ButtonClickListener() {
                    @Override
                    public void onClick2() {
                        startActivity(new Intent(PhoneBoostWhiteListMainActivity.this, PhoneBoostAddWhiteListActivity.class));
                    }
                }));
        configure.setTitleButtonItems(buttons);
        configure.refresh();

        headerView = findViewById(R.id.v_header);
        ((TextView) findViewById(R.id.tv_desc)).setText(R.string.phone_boost_white_list_desc);
        ((TextView) findViewById(R.id.tv_empty_msg)).setText(R.string.phone_boost_white_list_empty);
        countText = findViewById(R.id.tv_count);
        loadingView = findViewById(R.id.cpb_loading);
        emptyView = findViewById(R.id.v_empty_view);

        // Remove mode gives each row a close button that reports its app through onActionClick.
        // The adapter never calls onSelectionChanged in this mode.
        adapter = new PhoneBoostAppsAdapter(this, PhoneBoostAppsAdapter.MODE_REMOVE);
        adapter.listener = new PhoneBoostAppsAdapter.Listener() {
            @Override
            public void onSelectionChanged() {
            }

            @Override
            public void onActionClick(RunningApp app) {
                getPresenter().removeFromWhiteList(app);
            }
        };
        RecyclerView appsView = findViewById(R.id.rv_apps);
        appsView.setLayoutManager(new LinearLayoutManager(this));
        appsView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only the first.
        getPresenter().loadWhiteList();
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showWhiteListApps(List<RunningApp> apps) {
        loadingView.setVisibility(View.GONE);
        adapter.apps = apps;
        adapter.notifyDataSetChanged();
        // The header with the description and the count is hidden when the whitelist is empty, and
        // the empty message is shown instead. For three apps the count text reads "3".
        headerView.setVisibility(apps.isEmpty() ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);
        countText.setText(String.valueOf(apps.size()));
    }
}
