/*
 * On click, creates a DeleteClipContentTask for the content activity and stores it in the
 * activity's copyTask field. It then attaches the activity's dialogListener and runs the task
 * asynchronously on the activity's current clipContent. Each click replaces the reference held in
 * copyTask.
 */
package clipboard.listener;

import android.view.View;

import com.alsato.boost.clipboardmanager.model.ClipContent;
import com.alsato.boost.clipboardmanager.ui.activity.ClipboardManagerContentActivity;

import app.clipboard.task.DeleteClipContentTask;

import app.core2.AsyncTaskExecutor;

public final class ClipContentSecondaryClickListener implements View.OnClickListener {

    public final ClipboardManagerContentActivity activity;

    public ClipContentSecondaryClickListener(ClipboardManagerContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ClipboardManagerContentActivity clipboardManagerContentActivity = activity;
        clipboardManagerContentActivity.copyTask = new DeleteClipContentTask(activity);
        clipboardManagerContentActivity.copyTask.listener = clipboardManagerContentActivity.dialogListener;
        // The task receives the current item as its only parameter.
        AsyncTaskExecutor.execute(clipboardManagerContentActivity.copyTask, new ClipContent[]{clipboardManagerContentActivity.clipContent});
    }
}
