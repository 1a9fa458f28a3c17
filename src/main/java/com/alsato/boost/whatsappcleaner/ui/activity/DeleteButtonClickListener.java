package com.alsato.boost.whatsappcleaner.ui.activity;

import android.view.View;

import util.CollectionUtils;

/**
 * Opens the permanent-delete confirmation only when the adapter's selectedFiles set is
 * non-empty. Otherwise the tap does nothing.
 */
public final class DeleteButtonClickListener implements View.OnClickListener {

    public final FileRecycleBinActivity activity;

    public DeleteButtonClickListener(FileRecycleBinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (CollectionUtils.isEmpty(this.activity.adapter.selectedFiles)) {
            return;
        }

        new FileRecycleBinActivity.DeleteConfirmDialogFragment().showWithTag(this.activity, "ConfirmDeletePhotosPermanentlyDialogFragment");
    }
}
