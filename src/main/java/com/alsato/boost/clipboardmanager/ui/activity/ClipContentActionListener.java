/*
 * Handles a choice in the long-press popup for one clip, passing it to the activity's presenter as
 * either a copy or a delete.
 */
package com.alsato.boost.clipboardmanager.ui.activity;

import app.popup.ActionPopup;

import com.alsato.boost.clipboardmanager.model.ClipContent;

public final class ClipContentActionListener implements ActionPopup.Listener {

    public final ClipboardManagerActivity.ClipActionCallback adapterListener;
    public final ClipContent clipContent;

    public ClipContentActionListener(ClipboardManagerActivity.ClipActionCallback adapterListener, ClipContent clip) {
        this.adapterListener = adapterListener;
        this.clipContent = clip;
    }

    @Override
    public void onItemSelected(ActionPopup.ActionItem actionItem) {
        int actionId = actionItem.id;
        // Id 1 is the copy item built in onLongClick; every other id, including 2, deletes the
        // clip.
        if (actionId == 1) {
            adapterListener.activity.getPresenter().onCopy(clipContent);

        } else {
            adapterListener.activity.getPresenter().deleteContent(clipContent);
        }
    }

    @Override
    public void onItemBound() {
    }

    @Override
    public void onDismiss() {
    }
}
