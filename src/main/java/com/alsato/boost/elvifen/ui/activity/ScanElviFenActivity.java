/*
 * Drives the large-file screen: after storage permission is granted it asks the presenter to scan
 * with the current filter indexes, shows a scanning animation, then reveals the result list no
 * sooner than four seconds after startTime. The presenter calls back through showLoading,
 * showFileList and refreshView, and the adapter's allFiles, displayedFiles and selectedFiles are
 * the state those callbacks share. Picking a file for deletion goes through a confirmation dialog,
 * and the delete button label tracks the total size of the current selection. The nested dialog
 * fragments show file details, confirm selection or deletion, and offer type, size and age
 * filters.
 */
package com.alsato.boost.elvifen.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import actions.ActivityClickListener;
import picker.DialogNumberPickerClickListener;
import actions.ListItemClickListener;

import app.elvifen.ui.ElviFenAdapter;

import app.base.ui.PermissionCheckActivity;

import ads.admob.MultiCallback;

import com.adtiny.core.AdManager;
import com.facebook.login.d_2;
import com.facebook.login.g_2;
import com.alsato.boost.elvifen.model.FileInfo;
import com.alsato.boost.elvifen.ui.presenter.ScanElviFenPresenter;
import com.alsato.boost.common.ui.view.ScanAnimationView;
import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import app.elvifen.ElviFenCallback;
import app.elvifen.ElviFenView;

import alsato.antivirus.boost.applock.R;

import app.util2.FormatUtils;

import app.timeformat.DateTimeUtils;

import app.ui.listener2.ClickActionListener;
import app.ui.listener2.ClickListener;
import app.ui.listener2.DialogClickHandler;
import app.ui.listener2.DialogOptionClickListener;

import app.core2.ThLogger;

import mvp.PresenterBinding;

import app.ui.adapter.SelectableAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@PresenterBinding(ScanElviFenPresenter.class)
public class ScanElviFenActivity extends PermissionCheckActivity<ElviFenCallback> implements ElviFenView {

    public static final ThLogger LOG5 = new ThLogger("ScanElviFenActivity");

    /**
     * Values stored under FILTER_TYPE by FilterDialog.newInstance to choose which list the dialog
     * shows.
     */
    private static final int TYPE_DIALOG           = 0;
    private static final int SIZE_DIALOG           = 1;
    private static final int TIME_DIALOG           = 2;

    private static final String FILTER_TYPE = "filter_type";
    /**
     * Both indexes start at 0 and are handed to the presenter when permission is granted.
     */
    public int typeFilterIndex = 0;
    public int sizeFilterIndex = 0;

    /**
     * True until the first showFileList call; it gates showLoading and the minimum animation time,
     * so later list updates appear without the scan animation.
     */
    public boolean isScanning = true;

    public ThinkRecyclerView filesRecyclerView;
    public ElviFenAdapter elviFenAdapter;
    public Handler handler3;
    public Button deleteButton;
    public TextView tvType;
    public TextView tvSize;
    public TextView tvTime;
    public ScanAnimationView preparingScanView;
    public View preparingLayout;
    public View scanLayout;
    /**
     * 1 = preparing animation, 2 = scan layout with list and button hidden, any other value = full
     * results; it starts at 0, so the first setViewState(1) is never skipped.
     */
    public int currentState;

    public final MultiCallback itemSelectListener = new MultiCallback(this, 9);
    public final ElviFenAdapter.OnItemClickListener adapterListener = new ElviFenAdapter.OnItemClickListener() {
        @Override
        public void onItemClicked(ElviFenAdapter adapter, int position, FileInfo fileInfo) {
            FileInfoDialog dialog = new FileInfoDialog();
            Bundle args = new Bundle();
            args.putParcelable(FileInfoDialog.KEY_FILE_INFO, fileInfo);
            dialog.setArguments(args);
            dialog.showWithTag(ScanElviFenActivity.this, "FileInfoDialog");
        }

        /**
         * A selected file is deselected at once; selecting one for deletion is confirmed first.
         */
        @Override
        public void onItemCheckBoxTouched(ElviFenAdapter adapter, int position, FileInfo fileInfo) {
            // A file already in the selection skips the dialog entirely.
            if (adapter.selectedFiles.contains(fileInfo)) {
                adapter.refreshSelection(position);
                return;
            }
            // The file and its adapter position travel as arguments, so the dialog can rebuild
            // them if it is recreated.
            ToggleDeleteDialog dialog = new ToggleDeleteDialog();
            Bundle args = new Bundle();
            args.putParcelable(ToggleDeleteDialog.KEY_FILE_INFO, fileInfo);
            args.putInt(ToggleDeleteDialog.KEY_ADAPTER_POSITION, position);
            dialog.setArguments(args);
            dialog.showWithTag(ScanElviFenActivity.this, "ToggleDeleteDialog");
        }
    };

    @Override
    public final int getTitleResId() {
        return R.string.title_big_files;
    }

    @Nullable
    @Override
    public final String getAdScene() {
        return null;
    }

    @Override
    public final void showLoading() {
        // Once the first result has arrived, or while the activity is closing, loading no longer
        // brings back the preparing layout.
        if (isFinishing() || !isScanning) {
            return;
        }

        setViewState(1);
    }

    @Override
    public final void onResultReady() {
    }

    @Override
    public final void onPermissionGranted() {
        // The scan starts only here, after requestStoragePermission in onCreate has succeeded.
        getPresenter().updateProgress(typeFilterIndex, sizeFilterIndex);
    }

    @Override
    public final void onPermissionDenied() {
    }

    public final void updateDeleteButton() {
        // Sums the sizes of the selected files; e.g. selections of 30 MB and 70 MB give 100 MB for
        // the button label.
        long size = 0;
        if (elviFenAdapter.displayedFiles != null) {
            for (FileInfo info : (HashSet<FileInfo>) elviFenAdapter.selectedFiles) {
                size += info.fileSize;
            }
        }
        // An empty selection, or one whose sizes add up to 0, disables the button and shows the
        // plain delete text.
        if (size <= 0) {
            deleteButton.setEnabled(false);
            deleteButton.setText(getString(R.string.delete));
        } else {
            deleteButton.setEnabled(true);
            deleteButton.setText(getString(R.string.text_btn_delete_size, FormatUtils.formatSize(1, size)));
        }
    }

    public final void setViewState(int state) {
        // Repeating the current state returns early, so the scan animation is not restarted by
        // repeated showLoading calls.
        if (this.currentState == state) {
            return;
        }

        this.currentState = state;
        if (state == 1) {
            this.preparingLayout.setVisibility(View.VISIBLE);
            this.scanLayout.setVisibility(View.GONE);
            this.preparingScanView.startScanAnimation();
        } else if (state == 2) {
            this.preparingScanView.stopScanAnimation();
            this.preparingLayout.setVisibility(View.GONE);
            this.scanLayout.setVisibility(View.VISIBLE);
            this.deleteButton.setVisibility(View.INVISIBLE);
            this.filesRecyclerView.setVisibility(View.INVISIBLE);
        } else {
            this.preparingLayout.setVisibility(View.GONE);
            this.scanLayout.setVisibility(View.VISIBLE);
            this.deleteButton.setVisibility(View.VISIBLE);
            this.filesRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final void refreshView() {
        // Removes the selected files from both the filtered and the full list so a later filter
        // change cannot bring them back.
        ArrayList displayedFiles = elviFenAdapter.displayedFiles;
        HashSet selectedFiles = elviFenAdapter.selectedFiles;
        if (displayedFiles != null && !displayedFiles.isEmpty()) {
            elviFenAdapter.displayedFiles.removeAll(selectedFiles);
        }
        List<FileInfo> files = elviFenAdapter.allFiles;
        if (files != null && !files.isEmpty()) {
            elviFenAdapter.allFiles.removeAll(selectedFiles);
        }
        // Must come after both removeAll calls, which read this same set; clearing it first would
        // remove nothing.
        selectedFiles.clear();
        elviFenAdapter.notifyDataSetChanged();

        updateDeleteButton();
        AdManager.getInstance().showInterstitialAd(this, "I_ElviFen", null);
    }

    @Override
    public final void showFileList(List<FileInfo> fileList) {
        if (isScanning) {
            LOG5.logDebugText("==> showScanComplete");

            long startAnimMs = 4000;
            // Time elapsed since startTime on the same elapsed-realtime clock, used to keep the
            // animation on screen for at least startAnimMs.
            long durationMs = SystemClock.elapsedRealtime() - startTime;

            // Example: a scan finishing after 1500 ms gives 2500, so state 2 appears at 2500 ms
            // and state 3 at 2700 ms; after 5000 ms it gives -1000 and state 2 shows at once.
            long delayMs = startAnimMs - durationMs;
            if (delayMs <= 0) {
                // 设置扫描完成的布局状态
                setViewState(2);
                // 200 ms delay show result view
                handler3.postDelayed(() -> setViewState(3), 200);
            } else {
                handler3.postDelayed(() -> setViewState(2), delayMs);
                // 200 ms delay show result view
                handler3.postDelayed(() -> setViewState(3), delayMs + 200);
            }

            // Cleared here so later calls, such as a rescan after a filter change, only refresh
            // the list.
            isScanning = false;
        }

        // 更新文件
        elviFenAdapter.allFiles = fileList;
        // displayedFiles is a separate copy so filtering can drop items without touching allFiles.
        elviFenAdapter.displayedFiles = new ArrayList<>(elviFenAdapter.allFiles);
        // Reapplies the current filter to the new copy so the visible list matches the selected
        // type.
        elviFenAdapter.setFilterType(elviFenAdapter.filterType);
        elviFenAdapter.notifyDataSetChanged();

        updateDeleteButton();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scan_big_files);

        // 设置TitleBar
        TitleBar titleBar = findViewById(R.id.title_bar);
        ArrayList<TitleBar.TitleButtonInfo> buttonItems = new ArrayList<>();
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.title_big_files);
        configure.setLeftButton(new ActivityClickListener(this, 1));
        titleBar.buttonItems = buttonItems;
        configure.refresh();

        preparingLayout = findViewById(R.id.rl_preparing);
        scanLayout = findViewById(R.id.v_scan);
        preparingScanView = findViewById(R.id.preparing_scan_view);

        filesRecyclerView = findViewById(R.id.rv_files);
        filesRecyclerView.setHasFixedSize(true);
        filesRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        View typeLayout = findViewById(R.id.ll_type);
        View sizeLayout = findViewById(R.id.ll_size);
        View timeLayout = findViewById(R.id.ll_time);
        tvType = findViewById(R.id.tv_type);
        tvSize = findViewById(R.id.tv_size);
        tvTime = findViewById(R.id.tv_time);

        // 添加筛选器点击事件 -------------------------------------
        typeLayout.setOnClickListener(new ClickActionListener(this, 8));
        sizeLayout.setOnClickListener(new d_2(this, 7));
        timeLayout.setOnClickListener(new ClickListener(this, 10));
        // ----------------------------------------------------

        // 设置快速滑动栏
        DateTimeUtils.setupFastScroller(filesRecyclerView);

        deleteButton = findViewById(R.id.btn_delete);
        // Stays disabled until updateDeleteButton finds a selection with a non-zero total size.
        deleteButton.setEnabled(false);
        deleteButton.setOnClickListener(new ActivityClickListener(this, 0));

        elviFenAdapter = new ElviFenAdapter(this);
        // Turns selection on once and notifies whichever listener the adapter already holds, since
        // the activity's own listener is attached only below.
        if (!elviFenAdapter.selectionEnabled) {
            elviFenAdapter.selectionEnabled = true;
            SelectableAdapter.SelectionListener selectionListener = elviFenAdapter.selectionListener;
            if (selectionListener != null) {
                selectionListener.onSelectionChanged();
            }
        }
        elviFenAdapter.itemClickListener = adapterListener;
        elviFenAdapter.selectionListener = itemSelectListener;
        filesRecyclerView.setAdapter(elviFenAdapter);

        // 空视图
        View emptyView = findViewById(R.id.tv_empty_view);
        filesRecyclerView.bindEmptyView(emptyView, elviFenAdapter);

        // Main-looper handler used for the delayed state changes in showFileList.
        handler3 = new Handler(Looper.getMainLooper());

        // 获取权限，并且扫描
        requestStoragePermission();

        // 记录用户已经进入大文件查找。设置到SharePrefs中。
        SharedPreferences sharedPrefs = getSharedPreferences("big_files", MODE_PRIVATE);
        // Marks that the screen has been opened; the null check only guards the editor before
        // writing.
        SharedPreferences.Editor editor = sharedPrefs == null ? null : sharedPrefs.edit();
        if (editor != null) {
            editor.putBoolean("has_entered_big_files", true);
            editor.apply();
        }

        // 记录用户最后一次进入大文件页面。设置到SharePrefs中。
        long lastEnterTime = System.currentTimeMillis();
        // Same preferences file as above, now storing the wall-clock time of this visit in
        // milliseconds.
        SharedPreferences prefs = getSharedPreferences("big_files", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs == null ? null : prefs.edit();
        if (ed != null) {
            ed.putLong("last_entered_big_files_time", lastEnterTime);
            ed.apply();
        }
    }

    @Override
    public final void finish() {
        // Shown before super.finish() so it runs while the activity is still valid.
        AdManager.getInstance().showInterstitialAd(this, "I_ElviFen", null);
        super.finish();
    }

    /**
     * Confirmation dialog with a red positive button and a gray cancel button; its positive action
     * goes to the handler built with this fragment.
     */
    public static final class ConfirmDeleteDialog extends CommonDialogFragment<ScanElviFenActivity> {

        public static final int VALUE = 0;

        @Override
        @NonNull
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(getActivity());
            builder.setTitle(com.inmobi.ads.R.string.app_name);
            builder.message =  Html.fromHtml(getString(R.string.text_confirm_delete_files));
            builder.setPositiveButton(R.string.delete, new g_2(this, 3));
            builder.setNegativeButton(com.tapjoy.sdk.R.string.cancel, null);
            return builder.create();
        }

        @Override
        public final void onStart() {
            super.onStart();

            Context context = getContext();
            if (context != null) {
                // The cast expects the builder to create an AlertDialog; -1 and -2 are the
                // standard positive and negative button ids.
                AlertDialog ad = (AlertDialog) getDialog();
                Button button = ad.getButton(-1);
                button.setTextColor(ContextCompat.getColor(context, R.color.th_text_red));
                button = ad.getButton(-2);
                button.setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
            }
        }
    }

    public static final class ToggleDeleteDialog extends CommonDialogFragment<ScanElviFenActivity> {

        public static final int VALUE = 0;
        private static final String KEY_FILE_INFO = "key_file_info";
        private static final String KEY_ADAPTER_POSITION = "key_adapter_position";

        public FileInfo fileInfo;
        public int adapterPosition;

        @Override
        @NonNull
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            // Arguments are read in onCreateDialog, so a recreated dialog restores the file and
            // position from the same bundle.
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                this.fileInfo = (FileInfo) bundle.getParcelable(KEY_FILE_INFO);
                this.adapterPosition = bundle.getInt(KEY_ADAPTER_POSITION);
            }
            CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(this.getActivity());
            // Titled with getDisplayName, so a file without a stored name shows its path's last
            // segment.
            builder.title = this.fileInfo.getDisplayName();
            builder.message = this.getString(R.string.text_confirm_toggle_delete);
            builder.setPositiveButton(R.string.select, new DialogClickHandler(this, 4));
            builder.setNegativeButton(com.tapjoy.sdk.R.string.cancel, null);
            return builder.create();
        }

        @Override
        public final void onStart() {
            super.onStart();
            Context context = this.getContext();
            if (context != null) {
                AlertDialog ad = (AlertDialog) this.getDialog();
                Button button = ad.getButton(-2);
                button.setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
            }
        }
    }

    public static final class FileInfoDialog extends CommonDialogFragment<ScanElviFenActivity> {

        public static final int VALUE = 0;
        private static final String KEY_FILE_INFO = "key_file_info";

        public FileInfo fileInfo;

        @Override
        @NonNull
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // The file comes from the parcel in the arguments, not from the adapter's
                // instance.
                fileInfo = bundle.getParcelable(KEY_FILE_INFO);
            }

            CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(getActivity());
            builder.title = fileInfo.getDisplayName();
            // The message gets the modification time as a relative date and the size formatted the
            // same way as the delete button.
            builder.message = getString(R.string.text_big_file_info,
                    DateTimeUtils.formatRelativeDateTime(getActivity(), fileInfo.lastModified),
                    FormatUtils.formatSize(1, fileInfo.fileSize));
            builder.setPositiveButton(R.string.view, new g_2(this, 4));
            builder.setNegativeButton(com.tapjoy.sdk.R.string.cancel, null);
            return builder.create();
        }

        @Override
        public final void onStart() {
            super.onStart();
            Context context = getContext();
            if (context != null) {
                AlertDialog ad = (AlertDialog) this.getDialog();
                Button button = ad.getButton(-2);
                button.setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
            }
        }
    }

    public static class FilterDialog extends CommonDialogFragment<ScanElviFenActivity> {

        public static final int VALUE = 0;

        /**
         * The only way this class sets FILTER_TYPE; onCreateDialog reads the argument without a
         * null check.
         */
        public static FilterDialog newInstance(int dialogType) {
            FilterDialog fragment = new FilterDialog();
            Bundle args = new Bundle();
            args.putInt(FILTER_TYPE, dialogType);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        @NonNull
        public final Dialog onCreateDialog(Bundle savedInstanceState) {

            // Each array is parallel to the label array below: list position i passes values[i],
            // e.g. the second type entry (apk) pairs with 6, so labels and values must be
            // reordered together.
            int[] types = { 0, 6, 3, 1, 2, 4, 5, 7 };

            int[] sizes = { 0, 1, 2, 3, 4 };

            int[] times = { 0, 1, 2, 3, 4, 5 };

            String[] typeStrings = {
                    getString(R.string.text_all_types),
                    getString(R.string.apk),
                    getString(R.string.audio),
                    getString(R.string.image),
                    getString(R.string.video),
                    getString(R.string.document),
                    getString(R.string.archives),
                    getString(R.string.text_other_types) };
            String[] sizeStrings = {
                    getString(R.string.text_larger_than_10MB),
                    getString(R.string.text_larger_than_50MB),
                    getString(R.string.text_larger_than_100MB),
                    getString(R.string.text_larger_than_500MB),
                    getString(R.string.text_larger_than_1GB) };
            String[] timeStrings = {
                    getString(R.string.text_all_time),
                    getString(R.string.text_longer_than_1week),
                    getString(R.string.text_longer_than_1month),
                    getString(R.string.text_longer_than_3month),
                    getString(R.string.text_longer_than_6month),
                    getString(R.string.text_longer_than_1year) };

            Bundle bundle = getArguments();
            // One of TYPE_DIALOG, SIZE_DIALOG or TIME_DIALOG; any other value leaves the type
            // title and a dialog with no items.
            int dialogType = bundle.getInt(FILTER_TYPE);

            String dialogTitle = getString(R.string.type);
            ScanElviFenActivity activity = (ScanElviFenActivity) getActivity();

            CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(getContext());
            // Each branch hands the activity and its value array to a listener, which receives the
            // tapped position.
            if (dialogType == TYPE_DIALOG) {
                dialogTitle = getString(R.string.type);
                builder.setItems(typeStrings, new DialogOptionClickListener(3, activity, types));
            } else if (dialogType == SIZE_DIALOG) {
                dialogTitle = getString(R.string.text_larger_than);
                builder.setItems(sizeStrings, new DialogNumberPickerClickListener(0, activity, sizes));
            } else if (dialogType == TIME_DIALOG) {
                dialogTitle = getString(R.string.text_older_than);
                builder.setItems(timeStrings, new ListItemClickListener(activity, times, 0));
            }

            builder.title = dialogTitle;
            return builder.create();
        }
    }
}
