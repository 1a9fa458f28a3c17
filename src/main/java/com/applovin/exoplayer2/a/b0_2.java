package com.applovin.exoplayer2.a;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alsato.boost.appmanager.ui.activity.AppManagerActivity;
import com.alsato.boost.calvovia.model.ScreenshotImage;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.welvelix.common.ui.view.TitleBar;

import java.util.List;

import app.calvovia.ui.ScreenshotPagerDialog;
import app.push.PushManager;
import app.push.UnsubscribeTopicStore;
import app.util2.FormatUtils;
import permission.PermissionRequester;

/**
 * The app's shared callback (an obfuscation-leftover lambda bucket) for a permission answer, a
 * title-bar button and a finished Firebase task: kind picks the step, target is what it acts on
 * and arg is the value it needs.
 */
public final class b0_2 implements PermissionRequester.PermissionResultListener, TitleBar.ButtonClickListener, OnCompleteListener {
    public final int kind;
    public final Object target;
    public final Object arg;

    public b0_2(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void onPermissionResult(boolean isGrantedAll) {
        // Only kind 3 acts on a permission answer, and a denial does nothing, not even a message.
        switch (kind) {
            case 3:
                // Storage granted for a single-app backup (arg: its package name).
                if (isGrantedAll) {
                    ((AppManagerActivity) target).getPresenter().backupApp((String) arg);
                }
                return;
        }
    }

    @Override
    public final void onClick2() {
        switch (kind) {
            case 4: {
                // "Details" of the screenshot on show (arg: the pager's image list).
                ScreenshotPagerDialog dialog = (ScreenshotPagerDialog) target;
                List<ScreenshotImage> images = (List<ScreenshotImage>) arg;
                int position = dialog.pager.getCurrentItem();
                // A pager position outside the image list leaves the panel as it was.
                if (position < 0 || position >= images.size()) {
                    return;
                }
                ScreenshotImage image = images.get(position);
                // getDateAdded is taken as seconds. Multiplying by 1000L gives the milliseconds
                // DateFormat expects, in long arithmetic so it cannot overflow int.
                if (dialog.detailView instanceof TextView) {
                    String details = image.getDisplayName()
                            + "\n" + image.getWidth() + " x " + image.getHeight()
                            + "\n" + FormatUtils.formatSize(1, image.getSize())
                            + "\n" + DateFormat.getDateFormat(dialog.requireContext()).format(image.getDateAdded() * 1000L)
                            + "\n" + image.getData();
                    ((TextView) dialog.detailView).setText(details);
                }
                // The panel is shown even when it is not a TextView and its text was not filled
                // in.
                dialog.detailView.setVisibility(View.VISIBLE);
                return;
            }
        }
    }

    @Override
    public final void onComplete(@NonNull Task task) {
        switch (kind) {
            case 5: {
                // Unsubscribing from a push topic (arg) finished: a success takes it off the
                // to-be-unsubscribed list, a failure leaves it there for the next try.
                PushManager pushManager = (PushManager) target;
                String topic = (String) arg;
                if (task.isSuccessful()) {
                    UnsubscribeTopicStore.removeTopic(pushManager.appContext, topic);
                    PushManager.logger.logDebugText("Unsubscribed from topic: " + topic);
                } else {
                    PushManager.logger.logError("Fail to unsubscribe from topic: " + topic, task.getException());
                }
                return;
            }
        }
    }
}
