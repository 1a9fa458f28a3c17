/*
 * Lists per-app network traffic in a RecyclerView. The activity asks its presenter for the data
 * once the adapter is attached. The presenter first calls showLoading, then later calls
 * showAppNetworkInfos on the main thread with a sorted list. The adapter also learns whether a
 * network is active, and it reports selection changes, which update the selected-count text.
 */
package com.alsato.boost.networkanalysis.ui.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.base.ui.BaseActivity;

import com.alsato.boost.networkanalysis.ui.adapter.AppNetworkInfoAdapter;
import com.alsato.boost.networkanalysis.ui.presenter.NetworkAnalysisMainPresenter;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import lib.app.boost.networkanalysis.model.AppNetworkInfo;
import mvp.PresenterBinding;

/**
 * Network analysis: every app's sent and received bytes over the last 30 days, most traffic
 * first; rows can be checked.
 */
@PresenterBinding(NetworkAnalysisMainPresenter.class)
public class NetworkAnalysisMainActivity extends BaseActivity<NetworkAnalysisMainPresenter> implements NetworkAnalysisMainPresenter.AnalysisView {

    public AppNetworkInfoAdapter adapter;
    public View loadingView;
    public View emptyView;
    public TextView selectedCountText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_analysis_main);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.title_network_analysis);
        configure.setLeftButton(v -> finish());
        configure.refresh();

        loadingView = findViewById(R.id.pb_loading);
        emptyView = findViewById(R.id.v_empty_view);
        selectedCountText = findViewById(R.id.tv_selected_count);
        RecyclerView listView = findViewById(R.id.rv_apps);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AppNetworkInfoAdapter(this);
        // Each selection change rewrites the count from the adapter's current selection, for
        // example "3" after three rows are checked.
        adapter.selectionListener = () -> selectedCountText.setText(
                getString(R.string.text_selected_count, adapter.getSelectedApps().size()));
        listView.setAdapter(adapter);

        // Runs after the adapter is attached, because the result callback writes straight into it.
        getPresenter().loadAppNetworkInfos();
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        // The empty view is hidden so it never shows together with the spinner.
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Without an active network the totals read 0.
     */
    @Override
    public void showAppNetworkInfos(List<AppNetworkInfo> infos) {
        loadingView.setVisibility(View.GONE);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The flag is true only when the service exists and an active network is reported.
        adapter.setHasNetwork(connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null);
        adapter.setData(infos);
        // Rebinds every row, since the list may differ completely from the previous one.
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(adapter.isLoading() ? View.VISIBLE : View.GONE);
    }
}
