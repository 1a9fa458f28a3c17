/*
 * Scans for running apps and lets the user untick some before boosting. onStart asks the presenter
 * to scan. The presenter calls showScanning when the scan starts and showRunningApps with the
 * result. The adapter runs in select mode, and each tick change calls updateBoostButton, so the
 * boost button is enabled only while at least one app is ticked. Pressing it passes the ticked
 * apps to CleanMemoryActivity and closes this screen.
 */
package com.alsato.boost.phoneboost.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsato.boost.phoneboost.model.RunningApp;
import com.alsato.boost.phoneboost.ui.adapter.PhoneBoostAppsAdapter;
import com.alsato.boost.phoneboost.ui.contract.ScanMemoryContract;
import com.alsato.boost.phoneboost.ui.presenter.ScanMemoryPresenter;
import com.welvelix.common.ui.view.TitleBar;

import app.base.ui.BaseActivity;
import app.core2.ThLogger;
import app.util2.FormatUtils;
import mvp.PresenterBinding;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the phone boost: lists the apps running in the background, all ticked, and sends the
 * ticked ones to CleanMemoryActivity. The list is scanned again each time the screen comes back,
 * so a whitelist change shows at once.
 */
@PresenterBinding(ScanMemoryPresenter.class)
public class ScanMemoryActivity extends BaseActivity<ScanMemoryContract.Presenter> implements ScanMemoryContract.View {
    public static final ThLogger LOG = new ThLogger("ScanMemoryActivity");
    public PhoneBoostAppsAdapter adapter;
    public View loadingView;
    public View emptyView;
    public TextView totalSizeText;
    public TextView summaryText;
    public Button boostButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_memory);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.title_phone_boost);
        configure.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        List<TitleBar.TitleButtonInfo> buttons = new ArrayList<>();
        buttons.add(new TitleBar.TitleButtonInfo(new TitleBar.IconInfo(R.drawable.ic_vector_white_list),
                new TitleBar.TextInfo(R.string.title_white_list), new TitleBar.ButtonClickListener() {
                    @Override
                    public void onClick2() {
                        startActivity(new Intent(ScanMemoryActivity.this, PhoneBoostWhiteListMainActivity.class));
                    }
                }));
        configure.setTitleButtonItems(buttons);
        configure.refresh();

        loadingView = findViewById(R.id.cpb_loading);
        emptyView = findViewById(R.id.v_empty_view);
        totalSizeText = findViewById(R.id.tv_total_size);
        summaryText = findViewById(R.id.tv_summary);
        boostButton = findViewById(R.id.btn_boost);

        adapter = new PhoneBoostAppsAdapter(this, PhoneBoostAppsAdapter.MODE_SELECT);
        // Tick changes arrive through onSelectionChanged. Rows in select mode have no action
        // button, so onActionClick does nothing.
        adapter.listener = new PhoneBoostAppsAdapter.Listener() {
            @Override
            public void onSelectionChanged() {
                updateBoostButton();
            }

            @Override
            public void onActionClick(RunningApp app) {
            }
        };
        RecyclerView appsView = findViewById(R.id.rv_apps);
        appsView.setLayoutManager(new LinearLayoutManager(this));
        appsView.setAdapter(adapter);

        boostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<RunningApp> selectedApps = adapter.getSelectedApps();
                // With nothing ticked, no boost screen is opened and this screen stays as it is.
                if (selectedApps.isEmpty()) {
                    return;
                }
                CleanMemoryActivity.start(ScanMemoryActivity.this, selectedApps);
                // Finishing here means that leaving the boost screen does not land back on this
                // list.
                finish();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter cancels any scan still running before it starts the next one.
        getPresenter().scan();
    }

    @Override
    public void showScanning() {
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        summaryText.setText(R.string.phone_boost_scanning);
        // During a scan the adapter still holds the previous list. The button stays disabled until
        // showRunningApps re-enables it, so no boost can start from that old list.
        boostButton.setEnabled(false);
    }

    @Override
    public void showRunningApps(List<RunningApp> runningApps, long totalMemory, boolean isAppMode) {
        loadingView.setVisibility(View.GONE);
        adapter.apps = runningApps;
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(runningApps.isEmpty() ? View.VISIBLE : View.GONE);
        // The memory total is only known when the system reported the apps' processes.
        if (totalMemory > 0) {
            totalSizeText.setVisibility(View.VISIBLE);
            totalSizeText.setText(FormatUtils.formatSize(1, totalMemory));
        } else {
            totalSizeText.setVisibility(View.GONE);
        }
        // The quantity string picks the plural form by count, and the count is also the format
        // argument. For example, 5 apps give the form for 5 with 5 filled in.
        summaryText.setText(getResources().getQuantityString(R.plurals.phone_boost_running_apps,
                runningApps.size(), runningApps.size()));
        // Every app starts ticked, so a non-empty result enables the button and an empty one
        // leaves it disabled.
        updateBoostButton();
    }

    /**
     * Enabled exactly when getSelectedApps finds at least one ticked app. Each call walks the
     * whole list.
     */
    public void updateBoostButton() {
        boostButton.setEnabled(!adapter.getSelectedApps().isEmpty());
    }
}
