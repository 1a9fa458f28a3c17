/*
 * Shows groups of similar photos in a three-column grid and lets the user pick photos to delete,
 * acting as the view that AlvaVelMainPresenter drives. Once storage permission is granted, the
 * presenter starts the scan. showNoData shows the preparing animation and a scanning header,
 * showRange moves the header's percentage, and showUsage hides the preparing view and then fills
 * the grid or shows the empty view. During deletion, showWarning opens a progress dialog under the
 * tag clean_photos_progress_dialog, showTotal updates it through that tag, and showHistory
 * dismisses it and shows what is left. The adapter, its selectionHidden flag and scanStartTime are
 * shared across these calls.
 */
package com.alsato.boost.alvavel.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.adtiny.core.AdManager;
import com.alsato.boost.common.ui.view.ScanAnimationView;
import com.alsato.boost.alvavel.ui.presenter.AlvaVelMainPresenter;
import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import app.ui.listener2.ClickActionListener;
import app.base.ui.PermissionCheckActivity;
import mvp.PresenterBinding;
import app.listener.ActivityClickListener;
import app.listener.MultiClickListener;
import app.alvavel.contract.AlvaVelMainView;
import app.rules.AppSetView;
import alsato.antivirus.boost.applock.R;
import app.util2.FormatUtils;
import app.melmemex.CleanGroupClickListener;
import app.melmemex.PhotoSpanSizeLookup2;
import handler.TitleButtonClickListener;
import app.alvavel.ui.AlvaVelAdapter;
import photo.recycle.PhotoGroup;
import app.util.AppInstallUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Names the presenter whose showLoaded is reached through getPresenter() once permission is
 * granted; it starts the similar-photo scan.
 */
@PresenterBinding(AlvaVelMainPresenter.class)
public class AlvaVelMainActivity extends PermissionCheckActivity<AppSetView> implements AlvaVelMainView {

    public View preparingView;
    public View emptyView;
    public ProgressBar loadingProgressBar;
    public AlvaVelAdapter adapter;
    public View buttonBarView;
    public CheckBox keepBestCheckBox;
    public Button cleanButton;
    /**
     * Set from SystemClock.elapsedRealtime() in showNoData and read in showUsage to report the
     * scan time when AppInstallUtils reports debug mode. It stays 0 if showUsage runs without
     * showNoData before it.
     */
    public long scanStartTime;
    public TextView preparingDescView;
    public ScanAnimationView scanAnimationView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similar_photo_main);


        // A single title-bar button, for the recycle bin. It is handed to the title bar before
        // configure.refresh() runs.
        final List<TitleBar.TitleButtonInfo> titleButtons = new ArrayList<>();
        titleButtons.add(new TitleBar.TitleButtonInfo(
                new TitleBar.IconInfo(R.drawable.ic_vector_recycle_bin),
                new TitleBar.TextInfo(R.string.recycle_bin),
                new TitleButtonClickListener(this, 0)));
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.title_similar_photos);
        titleBar.buttonItems = titleButtons;
        configure.setLeftButton(new ActivityClickListener(this, 2));
        configure.refresh();

        preparingView = findViewById(R.id.rl_preparing);
        scanAnimationView = (ScanAnimationView) preparingView.findViewById(R.id.preparing_scan_view);
        preparingDescView = (TextView) preparingView.findViewById(R.id.tv_preparing_desc);

        final ThinkRecyclerView rv_similar_photos = findViewById(R.id.rv_photos);
        // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size.
        // With no item animator, the many notifyDataSetChanged calls below redraw without change
        // animations.
        rv_similar_photos.setHasFixedSize(true);
        rv_similar_photos.setItemAnimator(null);
        // Three columns; PhotoSpanSizeLookup2 decides how many of them each position takes.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new PhotoSpanSizeLookup2(this, layoutManager));
        rv_similar_photos.setLayoutManager(layoutManager);

        this.adapter = new AlvaVelAdapter(this);
        // adapterListener is declared further down, but it is a field initializer and so is set
        // when the activity is constructed, before onCreate runs; it is already non-null here.
        this.adapter.listener = this.adapterListener;
        rv_similar_photos.setAdapter(this.adapter);

        this.emptyView = findViewById(R.id.v_empty_view);

        View tv_clean_other_junk = this.emptyView.findViewById(R.id.tv_clean_other_junk);
        tv_clean_other_junk.setOnClickListener(new ClickActionListener(this, 27));

        this.loadingProgressBar = (ProgressBar) this.findViewById(R.id.cpb_loading);
        // Spins without a value until showRules or showUsage hides it.
        this.loadingProgressBar.setIndeterminate(true);

        this.buttonBarView = findViewById(R.id.v_button_bar);
        this.keepBestCheckBox = this.buttonBarView.findViewById(R.id.cb_keep_best);
        View v_keep_best_area = this.buttonBarView.findViewById(R.id.v_keep_best_area);
        v_keep_best_area.setOnClickListener(new com.facebook.login.d_2(this, 27));

        this.cleanButton = (Button) this.buttonBarView.findViewById(R.id.btn_clean);
        this.cleanButton.setOnClickListener(new MultiClickListener(this, 5));

        // Only on first creation. After a recreation with saved state, permission is not requested
        // again and the entry time is not rewritten.
        if (savedInstanceState == null) {
            requestStoragePermission();

            //打一个时间戳
            long time = System.currentTimeMillis();
            // Records when the screen was entered, under last_enter_time in the similar_photo
            // preferences. apply() writes in the background, so onCreate does not wait for disk.
            SharedPreferences pref = AlvaVelMainActivity.this.getSharedPreferences("similar_photo", MODE_PRIVATE);
            if (pref != null) {
                SharedPreferences.Editor editor = pref.edit();
                if (editor != null) {
                    editor.putLong("last_enter_time", time);
                    editor.apply();
                }
            }
        }
    }

    public final AlvaVelAdapter.Listener adapterListener = new AlvaVelMainActivityListener(this);

    @Override
    public final void showLoading() {
        // Only redraws the current list; no adapter state changes.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void showRange(int count, int progress) {
        // Integer percentage: with count 250 and progress 50 the result is 50*100/250 = 20. count
        // must not be 0, or the integer division throws ArithmeticException.
        int percent = progress * 100 / count;
        // Each update builds a fresh header state, marked as scanning with the new percent, and it
        // replaces the adapter's header.
        AlvaVelAdapter.HeaderState scanProgress = adapter.new HeaderState();
        scanProgress.isScanning = true;
        scanProgress.progress = percent;
        adapter.setHeader(scanProgress);
    }

    @Override
    public final void showRules(List<PhotoGroup> data) {
        this.loadingProgressBar.setVisibility(View.GONE);
        AlvaVelAdapter adapter = this.adapter;
        // While selectionHidden is true, as showNoData sets it, the selection is not recalculated
        // for the new groups.
        adapter.setGroups(data);
        if (!adapter.selectionHidden) {
            adapter.recalculateSelection();
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final int getTitleResId() {
        return R.string.title_similar_photos;
    }


    @Override
    public final void onPermissionGranted() {
        // Starts the scan: the presenter's showLoaded builds a FindSimilarPhotosTask on its view's
        // context and runs it.
        getPresenter().showLoaded();
    }

    @Override
    public final void onPermissionDenied() {

    }

    @Nullable
    public final String getPermissionHint() {
        return null;
    }

    public final void onPermissionRequestShown() {
    }

    /**
     * Each finish() call first asks AdManager to show the I_TR_SimilarPhotos interstitial, then
     * finishes the activity.
     */
    @Override
    public final void finish() {
        //插屏广告展示
        AdManager adManager = AdManager.getInstance();
        //全屏广告
        String triggerName = "I_TR_SimilarPhotos";
        adManager.showInterstitialAd(this, triggerName, null);

        super.finish();
    }

    @Override
    public final void showNoData() {
        preparingView.setVisibility(View.VISIBLE);
        scanAnimationView.startScanAnimation();
        // The description appears only if the scan is still running after 8 seconds (1000 * 8 ms).
        // showUsage and showRefresh remove this pending runnable.
        preparingDescView.postDelayed(showDescRunnable, 1000 * 8);
        buttonBarView.setVisibility(View.GONE);

        // Start point for the scan time that showUsage reports.
        scanStartTime = SystemClock.elapsedRealtime();

        AlvaVelAdapter adapter = this.adapter;
        AlvaVelAdapter.HeaderState scanProgress = adapter.new HeaderState();
        scanProgress.isScanning = true;
        scanProgress.progress = 0;
        adapter.setHeader(scanProgress);
        // Keeps showRules and showUsage from calling recalculateSelection.
        adapter.selectionHidden = true;
    }

    /**
     * Posted on preparingDescView, so removeCallbacks on that same view cancels it.
     */
    public final Runnable showDescRunnable = new Runnable() {
        @Override
        public void run() {
            preparingDescView.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public final void showUsage(long totalSize, List<PhotoGroup> groups) {
        // Ends the preparing state first, so a pending 8-second description cannot appear over the
        // results.
        scanAnimationView.stopScanAnimation();
        preparingDescView.removeCallbacks(showDescRunnable);
        preparingView.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.GONE);

        // With no groups, only the scan result header and the empty view are shown; the button bar
        // and keep-best box are not touched.
        if (groups.isEmpty()) {
            this.adapter.showScanResult(totalSize);
            this.adapter.notifyDataSetChanged();
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            AlvaVelAdapter adapter = this.adapter;
            adapter.setGroups(groups);
            if (!adapter.selectionHidden) {
                adapter.recalculateSelection();
            }
            this.adapter.showScanResult(totalSize);
            // selectAllButBest is applied only here, on fresh scan results, and the keep-best box
            // is checked to match it.
            this.adapter.selectAllButBest();
            this.adapter.notifyDataSetChanged();
            this.buttonBarView.setVisibility(View.VISIBLE);
            this.keepBestCheckBox.setChecked(true);
        }

        if (AppInstallUtils.isDebugMode(this)) {
            // Seconds are whole: 12,345 ms since scanStartTime shows as 12s.
            Toast.makeText(this, "Find Complete" + ", " + (SystemClock.elapsedRealtime() - scanStartTime) / 1000 + "s", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void showTotal(int total) {
        // Looks up the dialog that showWarning added under this tag. If the dialog is not shown,
        // the progress value is dropped.
        ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) getSupportFragmentManager()
                .findFragmentByTag("clean_photos_progress_dialog");
        if (progressDialogFragment != null) {
            // total becomes the dialog's current progress, measured against the maxProgress that
            // showWarning set.
            progressDialogFragment.parameter.progress = total;
            progressDialogFragment.updateProgressView();
        }
    }

    @Override
    public final void showWarning(int size, String message) {
        Context context = AlvaVelMainActivity.this.getApplicationContext();
        ProgressDialogFragment.Parameter parameter = new ProgressDialogFragment.Parameter();
        parameter.message = context.getString(R.string.deleting);
        parameter.maxProgress = size;
        // With a positive size, the bar is determinate and size is its maximum. For 0 or less, the
        // indeterminate flag keeps the Parameter default.
        if (size > 0) {
            parameter.indeterminate = false;
        }
        parameter.title = message;
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("parameter", parameter);
        progressDialogFragment.setArguments(bundle);
        progressDialogFragment.listener = null;
        // showTotal finds this dialog, and showHistory dismisses it, through this tag.
        progressDialogFragment.show(AlvaVelMainActivity.this.getSupportFragmentManager(), "clean_photos_progress_dialog");
    }

    @Override
    public final void showRefresh() {
        // Same teardown of the preparing state as in showUsage, but the list, empty view and
        // button bar are left unchanged.
        scanAnimationView.stopScanAnimation();
        preparingDescView.removeCallbacks(showDescRunnable);
        preparingView.setVisibility(View.GONE);
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final void showHistory(ArrayList<PhotoGroup> groups, int size, long totalSize) {
        // Closes the deletion progress dialog before showing what remains.
        dismissDialogFragment("clean_photos_progress_dialog");

        if (groups.isEmpty()) {
            AlvaVelAdapter adapter = this.adapter;
            // With no groups left, the adapter is cleared with null, the empty view is shown and
            // the button bar is hidden.
            adapter.setGroups(null);
            if (!adapter.selectionHidden) {
                adapter.recalculateSelection();
            }
            this.adapter.showScanResult(totalSize);
            this.adapter.notifyDataSetChanged();
            this.emptyView.setVisibility(View.VISIBLE);
            this.buttonBarView.setVisibility(View.GONE);
        } else {
            AlvaVelAdapter adapter = this.adapter;
            adapter.setGroups(groups);
            if (!adapter.selectionHidden) {
                adapter.recalculateSelection();
            }
            // The keep-best check box is left unchanged here, unlike in showUsage.
            this.adapter.showScanResult(totalSize);
            // 这里不选中最佳图片
            this.adapter.notifyDataSetChanged();
            this.buttonBarView.setVisibility(View.VISIBLE);
        }

        // size is the count filled into the success message, shown whether or not groups remain.
        Toast.makeText(this, getString(R.string.desc_clean_similar_photos_success, size), Toast.LENGTH_SHORT).show();
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 27 redraws the list first and then recalculates its selection.
        if (requestCode == 27) {
            adapter.notifyDataSetChanged();
            adapter.recalculateSelection();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Asks the user to confirm deletion, showing the photo count and total size read from its
     * arguments.
     */
    public static class ConfirmCleanPhotosDialogFragment extends CommonDialogFragment<AlvaVelMainActivity> {

        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = this.getArguments();
            // Arguments must be set. count is read as an int and size as a long; Bundle returns 0
            // for a missing key.
            int totalSize = args.getInt("count");
            long groupSize = args.getLong("size");
            View dialogView = View.inflate(this.getContext(), R.layout.dialog_confirm_clean_similar_photos, null);
            TextView tv_selected_count_desc = (TextView) dialogView.findViewById(R.id.tv_selected_count_desc);
            TextView tv_total_size_desc = (TextView) dialogView.findViewById(R.id.tv_total_size_desc);
            tv_selected_count_desc.setText(this.getString(R.string.desc_selected_photos_count, totalSize));
            tv_total_size_desc.setText(getString(R.string.desc_total_size_of_photos, FormatUtils.formatSize(1, groupSize)));

            CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(this.getContext());
            builder.setTitle(R.string.dialog_title_confirm_to_clean);
            builder.customView = dialogView;
            // The positive button's listener gets the same argument bundle, so the click handler
            // sees the values shown in this dialog.
            builder.setPositiveButton(R.string.clean, new CleanGroupClickListener(this, args));
            builder.setNegativeButton(com.tapjoy.sdk.R.string.cancel, null);
            return builder.create();
        }
    }
}
