/*
 * Recycle-bin screen that lists deleted photos in groups on a three-column grid and lets the user
 * restore or permanently delete a selection. The PhotoRecycleBinPresenter bound by the annotation
 * drives it through the PhotoRecycleBinView callbacks. showGroups installs a new adapter.
 * showError and showStatus open and advance a delete progress dialog, and showMessage and
 * showCount do the same for restore. showEmpty and clearList close those dialogs, which are found
 * again only by their fragment tags.
 */
package com.alsato.boost.alvavel.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import app.melmemex.ActivityClickListener;
import app.melmemex.PhotoSpanSizeLookup;
import app.alvavel.ui.RecycledPhotoAdapter;
import app.base.ui.BaseActivity;
import contract.PhotoRecycleBinActions;
import app.alvavel.contract.PhotoRecycleBinView;
import app.listener.MultiClickListener;

import mvp.PresenterBinding;

import com.facebook.login.d_2;
import com.facebook.login.g_2;
import com.alsato.boost.alvavel.ui.presenter.PhotoRecycleBinPresenter;
import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import animator.BoundedItemAnimator;

import java.util.List;

import photo.recycle.PackageItem;

import util.CollectionUtils;

@PresenterBinding(PhotoRecycleBinPresenter.class)
public class PhotoRecycleBinActivity extends BaseActivity<PhotoRecycleBinActions> implements PhotoRecycleBinView {

    public static final int defaultCode = 0;

    public ThinkRecyclerView recyclerView;
    public View emptyView;
    public Button deleteButton;
    public Button restoreButton;

    public RecycledPhotoAdapter adapter;

    /**
     * Delete and restore are enabled together, and only when an adapter exists and it has at least
     * one selected photo.
     */
    public final void updateButtons() {
        RecycledPhotoAdapter recycledPhotoAdapter = adapter;
        if (recycledPhotoAdapter == null) {
            deleteButton.setEnabled(false);
            restoreButton.setEnabled(false);
        } else {
            boolean isNotEmpty = !CollectionUtils.isEmpty(recycledPhotoAdapter.selectedPhotos);
            deleteButton.setEnabled(isNotEmpty);
            restoreButton.setEnabled(isNotEmpty);
        }
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final void showGroups(List<PackageItem> groups) {
        // A new adapter replaces the previous one and its state, and the buttons are recomputed
        // below to match it.
        adapter = new RecycledPhotoAdapter(groups);
        adapter.listener = itemListener;
        recyclerView.setAdapter(adapter);
        adapter.expandAllGroups();
        // An empty group list shows the empty view instead of the grid.
        emptyView.setVisibility(CollectionUtils.isEmpty(groups) ? View.VISIBLE : View.GONE);
        updateButtons();
        // Both progress dialogs are closed here so that a finished delete or restore ends on the
        // refreshed list.
        dismissDialogFragment("delete_photos_progress_dialog");
        dismissDialogFragment("restore_photos_progress_dialog");
    }

    /**
     * Opens the delete progress dialog, with type as the maximum progress and msg as the title.
     * For example, type 5 gives a determinate bar that showStatus(3) moves to 3 of 5.
     */
    @Override
    public final void showError(int type, String msg) {
        Context applicationContext = getApplicationContext();
        ProgressDialogFragment.Parameter parameter = new ProgressDialogFragment.Parameter();
        parameter.message = applicationContext.getString(R.string.deleting);
        parameter.maxProgress = type;
        if (type > 0) {
            // A known total shows a determinate progress
            parameter.indeterminate = false;
        }
        parameter.title = msg;
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("parameter", parameter);
        fragment.setArguments(bundle);
        fragment.listener = null;
        // showStatus and showEmpty find this dialog again by this tag.
        fragment.show(getSupportFragmentManager(), "delete_photos_progress_dialog");
    }

    @Override
    public final void showEmpty() {
        dismissDialogFragment("delete_photos_progress_dialog");
    }

    /**
     * Does nothing if no dialog is found under the delete tag.
     */
    @Override
    public final void showStatus(int count) {
        final String TAG_DELETE_PROGRESS = "delete_photos_progress_dialog";
        ProgressDialogFragment fragment = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag(TAG_DELETE_PROGRESS);
        if (fragment != null) {
            ProgressDialogFragment.Parameter parameter = fragment.parameter;
            parameter.progress = count;
            fragment.updateProgressView();
        }
    }

    /**
     * Same as showStatus, but for the restore dialog.
     */
    @Override
    public final void showCount(int count) {
        final String TAG_RESTORE_PROGRESS = "restore_photos_progress_dialog";
        ProgressDialogFragment fragment = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag(TAG_RESTORE_PROGRESS);
        if (fragment != null) {
            ProgressDialogFragment.Parameter parameter = fragment.parameter;
            parameter.progress = count;
            fragment.updateProgressView();
        }
    }

    /**
     * Restore counterpart of showError: it uses the restoring message and the restore tag that
     * showCount and clearList look up.
     */
    @Override
    public final void showMessage(int type, String msg) {
        Context applicationContext = getApplicationContext();
        ProgressDialogFragment.Parameter parameter = new ProgressDialogFragment.Parameter();
        parameter.message = applicationContext.getString(R.string.restoring);
        parameter.maxProgress = type;
        if (type > 0) {
            // A known total shows a determinate progress
            parameter.indeterminate = false;
        }
        parameter.title = msg;
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("parameter", parameter);
        fragment.setArguments(bundle);
        fragment.listener = null;
        fragment.show(getSupportFragmentManager(), "restore_photos_progress_dialog");
    }

    @Override
    public final void clearList() {
        dismissDialogFragment("restore_photos_progress_dialog");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_recycle_bin);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.title_recycle_bin);
        configure.setLeftButton(new ActivityClickListener(this, 0));
        configure.refresh();

        recyclerView = findViewById(R.id.trv_recycled_photos);
        // Grid of three columns; PhotoSpanSizeLookup decides how many of those spans each item
        // takes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new BoundedItemAnimator());
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new PhotoSpanSizeLookup(this, layoutManager);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);
        emptyView = findViewById(R.id.rl_empty_view);
        deleteButton = findViewById(R.id.btn_delete);
        restoreButton = findViewById(R.id.btn_restore);
        deleteButton.setOnClickListener(new d_2(this, 26));
        restoreButton.setOnClickListener(new MultiClickListener(this, 4));

        // No adapter exists yet, so this disables both buttons until showGroups runs.
        updateButtons();
        getPresenter().clearSelection();
    }

    /**
     * Initialized when the activity is constructed, before onCreate, so it is ready for
     * showGroups.
     */
    public final RecycledPhotoAdapter.Listener itemListener = new PhotoRecycleBinActivityListener(this);

    /**
     * Builds a confirm-to-delete dialog whose message string is parsed as HTML. The negative
     * button has no handler, and the Delete button is handled by g_2.
     */
    public static class ConfirmDeleteDialogFragment extends CommonDialogFragment<PhotoRecycleBinActivity> {

        public static final int defaultCode = 0;

        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(getContext());
            builder.setTitle(R.string.dialog_title_confirm_to_delete);
            builder.message = Html.fromHtml(getString(R.string.dialog_msg_delete_permanently));
            builder.setNegativeButton(com.tapjoy.sdk.R.string.cancel, null);
            builder.setPositiveButton(R.string.delete, new g_2(this, 11));
            return builder.create();
        }
    }
}
