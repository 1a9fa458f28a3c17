/*
 * Shows the user apps that are not on the boost whitelist and lets the user add them one at a
 * time. onCreate builds the list in add mode and asks the presenter to load it. The presenter
 * answers through showLoading and showApps. A tap on an add button goes from the adapter's
 * listener to the presenter's addToWhiteList. That method stores the package and then calls
 * showAppAdded, so a row is taken off the list only after the whitelist call has been made.
 */
package com.alsato.boost.phoneboost.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsato.boost.phoneboost.model.RunningApp;
import com.alsato.boost.phoneboost.ui.adapter.PhoneBoostAppsAdapter;
import com.alsato.boost.phoneboost.ui.contract.PhoneBoostWhiteListContract;
import com.alsato.boost.phoneboost.ui.presenter.PhoneBoostAddWhiteListPresenter;
import com.welvelix.common.ui.view.TitleBar;

import app.base.ui.BaseActivity;
import mvp.PresenterBinding;

import alsato.antivirus.boost.applock.R;

import java.util.List;

/**
 * The user apps not in the boost whitelist; tapping an app's add button puts it on the whitelist,
 * so the phone boost leaves it running, and takes it off this list.
 */
@PresenterBinding(PhoneBoostAddWhiteListPresenter.class)
public class PhoneBoostAddWhiteListActivity extends BaseActivity<PhoneBoostWhiteListContract.AddPresenter>
        implements PhoneBoostWhiteListContract.AddView {
    public PhoneBoostAppsAdapter adapter;
    public View loadingView;
    public View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_boost_add_white_list);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.phone_boost_add_to_white_list);
        configure.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        configure.refresh();

        loadingView = findViewById(R.id.cpb_loading);
        emptyView = findViewById(R.id.v_empty_view);
        adapter = new PhoneBoostAppsAdapter(this, PhoneBoostAppsAdapter.MODE_ADD);
        // In add mode the adapter never reports selection changes, so only onActionClick does work
        // here.
        adapter.listener = new PhoneBoostAppsAdapter.Listener() {
            @Override
            public void onSelectionChanged() {
            }

            @Override
            public void onActionClick(RunningApp app) {
                getPresenter().addToWhiteList(app);
            }
        };
        RecyclerView appsView = findViewById(R.id.rv_apps);
        appsView.setLayoutManager(new LinearLayoutManager(this));
        appsView.setAdapter(adapter);

        // The list is loaded only here, so it is not refreshed when the screen comes back. After
        // that it changes only through showAppAdded.
        getPresenter().loadApps();
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showApps(List<RunningApp> apps) {
        loadingView.setVisibility(View.GONE);
        adapter.apps = apps;
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showAppAdded(RunningApp app) {
        // indexOf compares by identity, since RunningApp defines no equals. The app passed in is
        // the same object the row handed out, so it is found unless the list has been replaced in
        // the meantime.
        int position = adapter.apps.indexOf(app);
        if (position >= 0) {
            adapter.apps.remove(position);
            adapter.notifyItemRemoved(position);
        }
        // Removing the last app shows the empty view.
        emptyView.setVisibility(adapter.apps.isEmpty() ? View.VISIBLE : View.GONE);
        Toast.makeText(this, getString(R.string.phone_boost_added_to_white_list, app.appName), Toast.LENGTH_SHORT).show();
    }
}
