package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.alsato.boost.alvavel.ui.activity.AlvaVelMainActivity;
import com.alsato.boost.alvavel.ui.activity.PhotoRecycleBinActivity;
import com.alsato.boost.calvovia.ui.activity.ScreenshotRecycleBinActivity;
import com.alsato.boost.elvifen.ui.activity.ScanElviFenActivity;
import com.alsato.boost.emptyfolder.ui.activity.EmptyFolderMainActivity;
import com.alsato.boost.mireria.ui.activity.PrepareScanJunkActivity;
import com.alsato.boost.securebrowser.ui.activity.WebBrowserActivity;
import com.alsato.boost.securebrowser.ui.activity.WebBrowserEditUrlActivity;
import com.alsato.boost.whatsappcleaner.ui.activity.FileRecycleBinActivity;
import com.alsato.boost.whatsappcleaner.ui.activity.WhatsGarriRenJunkMessageActivity;

import java.util.HashSet;

import alsato.antivirus.boost.applock.R;
import photo.recycle.PhotoGroup;
import app.alvavel.ui.AlvaVelAdapter;
import app.calvovia.ui.ScreenshotPagerDialog;
import ui.card.BaseCardView;

/**
 * The app's shared click listener (an obfuscation-leftover lambda bucket): kind picks the step and
 * target is the screen, dialog, card or view holder the step acts on.
 */
public final class d_2 implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public d_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        // A kind with no case here ignores the click.
        switch (kind) {
            case 7: {
                // The "size" filter of the big-file list (dialog type 1; 0 is type, 2 is time).
                ScanElviFenActivity activity = (ScanElviFenActivity) target;
                ScanElviFenActivity.FilterDialog.newInstance(1).showWithTag(activity, "SizeFilterDialogFragment");
                return;
            }
            case 9: {
                // A result card whose item has an action: the action runs with the card.
                BaseCardView cardView = (BaseCardView) target;
                // If the item or its action is absent, the click is ignored.
                if (cardView.data != null && cardView.data.icon != null) {
                    cardView.data.icon.onCardClick(cardView);
                }
                return;
            }
            case 10: {
                // "Clean" on the storage card of device status starts the junk scan.
                Activity activity = (Activity) target;
                activity.startActivity(new Intent(activity, PrepareScanJunkActivity.class));
                return;
            }
            case 11: {
                // "Check" shows the list of empty folders found; back hides it again.
                EmptyFolderMainActivity activity = (EmptyFolderMainActivity) target;
                // The list is refreshed before it is shown, so it appears with the current
                // folders.
                activity.pathAdapter.notifyDataSetChanged();
                activity.pathsContainer.setVisibility(View.VISIBLE);
                return;
            }
            case 20: {
                // Delete in the screenshot recycle bin asks first.
                ScreenshotRecycleBinActivity activity = (ScreenshotRecycleBinActivity) target;
                new ScreenshotRecycleBinActivity.ConfirmDeleteDialogFragment().showWithTag(activity, "ConfirmDeleteDialogFragment");
                return;
            }
            case 21:
            case 22:
                // Back arrow of a full-screen screenshot viewer closes the viewer.
                ((DialogFragment) target).dismissAllowingStateLoss();
                return;
            case 23: {
                // A tap on the photo shows or hides the viewer's title bar and bottom bar.
                ScreenshotPagerDialog.PhotoViewHolder holder = (ScreenshotPagerDialog.PhotoViewHolder) target;
                // The bars sit outside the page item, so they are looked up from the root view.
                View root = holder.itemView.getRootView();
                View titleBar = root.findViewById(R.id.title_bar);
                View bottomBar = root.findViewById(R.id.v_bottom);
                // The title bar decides for both bars. If it is VISIBLE, both become GONE;
                // otherwise both become VISIBLE, which also brings them back in step.
                int visibility = titleBar != null && titleBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                if (titleBar != null) {
                    titleBar.setVisibility(visibility);
                }
                if (bottomBar != null) {
                    bottomBar.setVisibility(visibility);
                }
                return;
            }
            case 24: {
                // A tap on the address field opens the URL editor; its result (request code 4)
                // carries the URL to load.
                WebBrowserActivity activity = (WebBrowserActivity) target;
                Intent intent = new Intent(activity, WebBrowserEditUrlActivity.class);
                // The current URL goes along only when a page other than the home page is shown.
                if (!activity.inHomePage && activity.webView != null) {
                    intent.putExtra("url", activity.webView.getUrl());
                }
                activity.startActivityForResult(intent, 4);
                return;
            }
            case 25:
                // Back button of a full-screen web video leaves full screen.
                ((WebBrowserActivity.FullScreenChromeClient) target).onHideCustomView();
                return;
            case 26: {
                // Delete in the photo recycle bin asks first.
                PhotoRecycleBinActivity activity = (PhotoRecycleBinActivity) target;
                new PhotoRecycleBinActivity.ConfirmDeleteDialogFragment().showWithTag(activity, "ConfirmDeleteDialogFragment");
                return;
            }
            case 27: {
                // "Keep the best": checked selects every photo but the best of each group,
                // unchecked clears the selection.
                AlvaVelMainActivity activity = (AlvaVelMainActivity) target;
                AlvaVelAdapter adapter = activity.adapter;
                // The new state is the negation of the box, and it is set only after the selection
                // has changed.
                boolean keepBest = !activity.keepBestCheckBox.isChecked();
                if (keepBest) {
                    adapter.selectAllButBest();
                } else {
                    // Every group's selection is emptied directly, and the recalculation then
                    // brings the totals in line.
                    for (int i = 0; i < adapter.groups.size(); i++) {
                        ((PhotoGroup) adapter.getGroup(i)).selectedPhotos.clear();
                    }
                    adapter.recalculateSelection();
                }
                activity.keepBestCheckBox.setChecked(keepBest);
                adapter.notifyDataSetChanged();
                return;
            }
            case 28: {
                // Restore the selected files of the file recycle bin.
                FileRecycleBinActivity activity = (FileRecycleBinActivity) target;
                if (activity.adapter != null) {
                    // A copy is passed, so later changes in the adapter's set do not alter the
                    // request.
                    activity.getPresenter().showCleanableItems(new HashSet(activity.adapter.selectedFiles));
                }
                return;
            }
            case 29: {
                // Clean the selected chat files, after confirming count and size.
                WhatsGarriRenJunkMessageActivity activity = (WhatsGarriRenJunkMessageActivity) target;
                // The count comes from the adapter of the current mode, and a missing adapter
                // counts as zero. With nothing selected, no dialog is shown.
                int count = activity.isGridMode
                        ? (activity.fileAdapter == null ? 0 : activity.fileAdapter.getSelectedFiles().size())
                        : (activity.expandableAdapter == null ? 0 : activity.expandableAdapter.getAllSelectedFiles().size());
                if (count <= 0) {
                    return;
                }
                WhatsGarriRenJunkMessageActivity.ConfirmCleanDialogFragment dialog = new WhatsGarriRenJunkMessageActivity.ConfirmCleanDialogFragment();
                Bundle args = new Bundle();
                args.putInt("count", count);
                // The size is the activity's running total and is not recomputed from the
                // selection.
                args.putLong("size", activity.selectedSize);
                dialog.setArguments(args);
                dialog.showWithTag(activity, "ConfirmCleanDialogFragment");
                return;
            }
            // All of these kinds simply close the screen that owns the button.
            case 4:
            case 8:
            case 13:
            case 16:
            case 17:
                // Title-bar back buttons and close icons: close the screen.
                ((Activity) target).finish();
                return;
        }
    }
}
