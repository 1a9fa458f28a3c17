package com.alsato.boost.networktraffic.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.ads.UiCallbackAdapter;
import app.base.ui.BaseActivity;
import app.core.AppAdsManager;
import app.core2.ThLogger;
import app.signature.SignatureStore;
import app.signature.TrafficUsageItem;
import app.traffic2.TimeRangeList;
import app.traffic2.TrafficScrollListener;
import app.ui.actions.NetworkTrafficAdapter;
import app.ui.listener2.ActionClickListener;
import app.ui.listener2.ActivityClickListener;
import app.ui.listener2.ClickActionListener;
import app.ui.listener2.ClickListener;
import app.util2.FormatUtils;

import com.alsato.boost.networktraffic.ui.presenter.NetworkTrafficMainPresenter;
import com.alsato.boost.networktraffic.ui.view.SegmentControl;
import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import mvp.PresenterBinding;

/**
 * Network traffic screen: for the chosen time range (this month, 30 days, 24 hours) the device's
 * received and sent bytes, and the apps that used the network, sorted by received, sent or both.
 * Needs usage access; without it the screen asks for it.
 */
@PresenterBinding(NetworkTrafficMainPresenter.class)
public class NetworkTrafficMainActivity extends BaseActivity<NetworkTrafficMainPresenter>
        implements NetworkTrafficMainPresenter.TrafficMainView, NetworkTrafficAdapter.AdapterCallback {
    /**
     * Logger shared by this screen's callbacks.
     */
    public static final ThLogger LOG = ThLogger.forClass(NetworkTrafficMainActivity.class);

    public NetworkTrafficAdapter adapter;
    public RecyclerView listView;
    public SegmentControl segmentControl;
    public View loadingView;
    public View emptyView;
    public View backToTopView;
    public View permissionView;
    public View contentView;
    public TextView modeText;
    public TextView totalDownloadText;
    public TextView totalUploadText;
    /**
     * The time range shown: 0 this month, 1 the last 30 days, 2 the last 24 hours.
     */
    public int selectedSegment;
    /**
     * Sorting of the app list: 0 received bytes, 1 sent bytes, 2 both.
     */
    public int mode = 2;
    /**
     * Set as the first load starts, so coming back from the settings screen or another screen does
     * not load again.
     */
    public boolean loaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_traffic_main);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.title_network_traffic);
        configure.setLeftButton(new ActivityClickListener(this, 25));
        configure.refresh();

        segmentControl = findViewById(R.id.segment_control);
        // The label order must match the range numbers 0, 1, 2 that selectedSegment passes to
        // loadData.
        segmentControl.setItems(new TimeRangeList(this));
        segmentControl.listener = new UiCallbackAdapter(this, 0);
        loadingView = findViewById(R.id.pb_loading);
        emptyView = findViewById(R.id.v_empty_view);
        backToTopView = findViewById(R.id.btn_back_to_top);
        permissionView = findViewById(R.id.v_permission);
        contentView = findViewById(R.id.v_content);
        modeText = findViewById(R.id.tv_mode);
        totalDownloadText = findViewById(R.id.tv_total_download);
        totalUploadText = findViewById(R.id.tv_total_upload);
        modeText.setOnClickListener(new ClickListener(this, 26));
        findViewById(R.id.btn_grant).setOnClickListener(new ClickActionListener(this, 24));

        listView = findViewById(R.id.rv_apps);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        adapter = new NetworkTrafficAdapter(this);
        adapter.listener = this;
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new TrafficScrollListener(this, layoutManager));
        backToTopView.setOnClickListener(v -> listView.scrollToPosition(0));
        // Shows the label for the default mode 2 before any data arrives.
        showModeText();
    }

    /**
     * Usage access may have been granted in the system settings meanwhile.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean granted = AppAdsManager.hasUsageAccess(this);
        permissionView.setVisibility(granted ? View.GONE : View.VISIBLE);
        contentView.setVisibility(granted ? View.VISIBLE : View.GONE);
        // Only the first resume with usage access starts a load. The spinner stays until
        // onNetworkTrafficScanFinished hides it.
        if (granted && !loaded) {
            loaded = true;
            loadingView.setVisibility(View.VISIBLE);
            // No delay, so the first range starts loading at once.
            getPresenter().loadData(selectedSegment, 0L);
        }
    }

    /**
     * Sorts the app list by received bytes (0), sent bytes (1) or both (2).
     */
    public void applyMode(int mode, boolean force) {
        this.mode = mode;
        showModeText();
        // Before the first result the adapter has no data. The mode is still stored, and
        // onNetworkTrafficScanFinished applies it when the data arrives.
        if (adapter.dataList != null) {
            adapter.refreshList(mode, force);
        }
    }

    public void showModeText() {
        // Any mode other than 0 or 1 shows the label for both directions.
        modeText.setText(mode == 0 ? R.string.text_traffic_download : mode == 1 ? R.string.text_traffic_upload
                : R.string.text_traffic_all);
    }

    @Override
    public void onNetworkTrafficScanStart(String taskId) {
        LOG.logDebugText("traffic load started: " + taskId);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * The range's totals are the sums over its days (hours); the app list keeps the chosen
     * sorting. A load that ended without a result leaves the list as it was.
     */
    @Override
    public void onNetworkTrafficScanFinished(Pair<ArrayList<TrafficUsageItem>, SignatureStore> result) {
        loadingView.setVisibility(View.GONE);
        // Segment clicks are turned on again even when the load gave no result, so a failed load
        // does not lock the range choice.
        segmentControl.setClickIsEnabled(true);
        if (result == null || result.first == null || result.second == null) {
            return;
        }
        // Totals are long: thirty days of 200 MB each already sum to 6,291,456,000 bytes, which is
        // past the int range.
        long download = 0;
        long upload = 0;
        for (TrafficUsageItem item : result.first) {
            download += item.download;
            upload += item.upload;
        }
        totalDownloadText.setText(FormatUtils.formatSize(1, download));
        totalUploadText.setText(FormatUtils.formatSize(1, upload));
        // The data is set before refreshList so that the refresh sorts the new store.
        adapter.dataList = result.second.signatureKeys;
        adapter.refreshList(mode, true);
        // NetworkTrafficReminder stays quiet for a day after the traffic was looked at.
        getSharedPreferences("network_traffic", MODE_PRIVATE).edit()
                .putLong("last_network_traffic_scan_time", System.currentTimeMillis()).apply();
    }

    /**
     * Chooses how the app list is sorted. Items: sent, received, both (ActionClickListener maps
     * them to modes 1, 0, 2).
     */
    public static class TrafficModeDialogFragment extends CommonDialogFragment<NetworkTrafficMainActivity> {
        public static final int DEFAULT_ID = 0;

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(getActivity());
            builder.setTitle(R.string.title_traffic_sort);
            CharSequence[] items = {
                    getString(R.string.text_traffic_upload),
                    getString(R.string.text_traffic_download),
                    getString(R.string.text_traffic_all)};
            builder.setItems(items, new ActionClickListener(this, 5));
            return builder.create();
        }
    }
}
