/*
 * Shows recycled files grouped in a three-column grid, lets the user select them, and drives
 * delete and restore progress dialogs for the bound FileRecycleBinPresenter. The presenter calls
 * back through the view methods: showFiles rebuilds the adapter and closes both dialogs, showError
 * and updateItem open the restore and delete dialogs, showCount and setDeleteProgress advance
 * them, and showEmptyState and showLoading each close one. Dialogs are found again only through
 * their fragment tags. The delete and restore buttons stay enabled only while the adapter reports
 * a non-empty selection.
 */
package com.alsato.boost.whatsappcleaner.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import app.ui.listener2.ActionClickListener;
import app.recyclebin.adapter.RecycledFileAdapter;
import animator.BoundedItemAnimator;
import app.base.ui.BaseActivity;
import app.cleaner.view.FileCleanView;
import app.cleaner.view.JunkScanView;
import app.recyclebin.ui.FileRecycleBinCloseListener;
import app.recyclebin.ui.FileRecycleBinSpanSizeLookup;
import app.core2.ThLogger;
import mvp.PresenterBinding;
import util.CollectionUtils;
import com.alsato.boost.whatsappcleaner.ui.presenter.FileRecycleBinPresenter;
import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import com.alsato.boost.whatsappcleaner.model.RecycledFileGroup;

import alsato.antivirus.boost.applock.R;

import java.util.List;

@PresenterBinding(FileRecycleBinPresenter.class)
public class FileRecycleBinActivity extends BaseActivity<JunkScanView> implements FileCleanView {
    private static final ThLogger gDebug = ThLogger.forClass(FileRecycleBinActivity.class);

    public ThinkRecyclerView recyclerView;
    public View emptyView;
    public RecycledFileAdapter adapter;
    public Button deleteButton;
    public Button restoreButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_recycle_bin);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure titleConfigure = titleBar.getConfigure();
        titleConfigure.setTitleRes(R.string.title_recycle_bin);
        titleConfigure.setLeftButton(new FileRecycleBinCloseListener(this));
        titleConfigure.refresh();

        recyclerView = findViewById(R.id.trv_recycled_photos);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new BoundedItemAnimator());

        // Three columns, with FileRecycleBinSpanSizeLookup deciding how many columns each position
        // takes.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new FileRecycleBinSpanSizeLookup(this, gridLayoutManager));
        recyclerView.setLayoutManager(gridLayoutManager);

        TextView tvEmptyTip = findViewById(R.id.tv_empty_msg);
        tvEmptyTip.setText(R.string.no_recoverable_files);
        TextView tvTip = findViewById(R.id.tv_tip);
        tvTip.setText(R.string.tip_file_recycle_bin);
        emptyView = findViewById(R.id.rl_empty_view);
        deleteButton = findViewById(R.id.btn_delete);
        restoreButton = findViewById(R.id.btn_restore);
        deleteButton.setOnClickListener(new DeleteButtonClickListener(this));
        restoreButton.setOnClickListener(new com.facebook.login.d_2(this, 28));
        // No adapter exists yet, so this disables both buttons until showFiles supplies one.
        updateButtonState();
        // Hands control to the bound presenter; the list itself only appears once showFiles is
        // called.
        getPresenter().showEmptyState();
    }

    /**
     * The buttons are enabled only when an adapter exists and CollectionUtils finds its
     * selectedFiles non-empty. For example, before showFiles or with nothing ticked, both stay
     * disabled.
     */
    public void updateButtonState() {
        if (this.adapter == null) {
            deleteButton.setEnabled(false);
            restoreButton.setEnabled(false);
        } else {
            boolean enabled = !CollectionUtils.isEmpty(this.adapter.selectedFiles);
            deleteButton.setEnabled(enabled);
            restoreButton.setEnabled(enabled);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showFiles(List<RecycledFileGroup> photos) {
        // Each call replaces the adapter, so any earlier selection is dropped.
        adapter = new RecycledFileAdapter(photos);
        // Set before attaching so item taps and selection changes reach adapterListener.
        adapter.listener = adapterListener;
        recyclerView.setAdapter(adapter);
        // Groups are expanded at once so every recycled file is visible without a tap.
        adapter.expandAllGroups();
        emptyView.setVisibility(CollectionUtils.isEmpty(photos) ? View.VISIBLE : View.GONE);
        updateButtonState();
        // A fresh list means any delete or restore run has ended, so both progress dialogs are
        // closed, whichever one was open.
        dismissDialogFragment(DELETE_PROGRESS_DIALOG_TAG);
        dismissDialogFragment(RESTORE_PROGRESS_DIALOG_TAG);
    }

    @Override
    public void showLoading() {
        // Closes only the delete dialog and leaves the restore dialog as it is.
        dismissDialogFragment(DELETE_PROGRESS_DIALOG_TAG);
    }

    @Override
    public void showEmptyState() {
        // Closes only the restore dialog, leaving a delete dialog open.
        dismissDialogFragment(RESTORE_PROGRESS_DIALOG_TAG);
    }

    @Override
    public void showError(int deletedCount, String toast) {
        Context applicationContext = getApplicationContext();
        ProgressDialogFragment.Parameter parameter = new ProgressDialogFragment.Parameter();
        parameter.message = applicationContext.getString(R.string.restoring);
        parameter.maxProgress = deletedCount;
        // A known total turns the progress bar determinate
        if (deletedCount > 0) {
            parameter.indeterminate = false;
        }
        parameter.title = toast;
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("parameter", parameter);
        fragment.setArguments(bundle);
        fragment.listener = null;
        fragment.show(getSupportFragmentManager(), RESTORE_PROGRESS_DIALOG_TAG);
    }

    @Override
    public void updateItem(int restoredCount, String toast) {
        Context applicationContext = getApplicationContext();
        ProgressDialogFragment.Parameter parameter = new ProgressDialogFragment.Parameter();
        parameter.message = applicationContext.getString(R.string.deleting);
        parameter.maxProgress = restoredCount;
        // A known total turns the progress bar determinate
        if (restoredCount > 0) {
            parameter.indeterminate = false;
        }
        parameter.title = toast;
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("parameter", parameter);
        fragment.setArguments(bundle);
        fragment.listener = null;
        fragment.show(getSupportFragmentManager(), DELETE_PROGRESS_DIALOG_TAG);
    }

    @Override
    public void setDeleteProgress(int progress) {
        // Finds the delete dialog by tag. When none is showing, the lookup gives null and the
        // progress value is dropped.
        ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(DELETE_PROGRESS_DIALOG_TAG);
        if (progressDialogFragment != null) {
            progressDialogFragment.parameter.progress = progress;
            progressDialogFragment.updateProgressView();
        }
    }

    @Override
    public void showCount(int progress) {
        // Same lookup for the restore dialog. For example, showError(10, t) followed by
        // showCount(4) shows 4 of 10.
        ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(RESTORE_PROGRESS_DIALOG_TAG);
        if (progressDialogFragment != null) {
            progressDialogFragment.parameter.progress = progress;
            progressDialogFragment.updateProgressView();
        }
    }

    /**
     * Receives item taps and selection changes from the adapter that showFiles creates.
     */
    public final RecycledFileAdapter.RecycleBinCallback adapterListener = new RecycledFileAdapter.RecycleBinCallback() {

        /**
         * Images (2) and videos (1) open in the full-screen preview of their stored copy.
         */
        @Override
        public void onClickItem(int fileType, String uuid) {
            // Any other type returns at once, so tapping it opens nothing.
            if (fileType != 1 && fileType != 2) {
                return;
            }
            Intent intent = new Intent(FileRecycleBinActivity.this, RecycledFilePreviewActivity.class);
            // RecycledFilePreviewActivity reads this same key to find the stored copy.
            intent.putExtra("recycled_photo_uuid", uuid);
            startActivity(intent);
        }

        @Override
        public void onSelectionChanged() {
            // Keeps the delete and restore buttons in step with the current selection.
            updateButtonState();
        }
    };

    /**
     * These tags tie each progress dialog to the methods that later update or dismiss it, so both
     * sets of methods must use the same constant.
     */
    private static final String DELETE_PROGRESS_DIALOG_TAG = "delete_photos_progress_dialog";
    private static final String RESTORE_PROGRESS_DIALOG_TAG = "restore_photos_progress_dialog";

    /**
     * Asks the user to confirm a permanent delete. Cancel only closes the dialog, and the positive
     * button passes this fragment to ActionClickListener.
     */
    public static class DeleteConfirmDialogFragment extends CommonDialogFragment<FileRecycleBinActivity> {
        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            DialogBuilder builder = new DialogBuilder(getContext());
            builder.setTitle(R.string.dialog_title_confirm_to_delete);
            builder.message = Html.fromHtml(getString(R.string.dialog_msg_delete_permanently));
            builder.setNegativeButton(com.tapjoy.sdk.R.string.cancel, null);
            builder.setPositiveButton(R.string.delete, new ActionClickListener(this, 8));
            return builder.create();
        }
    }
}
