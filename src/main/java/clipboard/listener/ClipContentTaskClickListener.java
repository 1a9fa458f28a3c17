/*
 * On click, creates a UseClipContentTask for the content activity and stores it in the activity's
 * deleteTask field. It then attaches the activity's emptyListener and runs the task
 * asynchronously, with the activity's current clipContent as the only parameter. A later click
 * overwrites deleteTask with a new task.
 */
package clipboard.listener;

import android.view.View;

import com.alsato.boost.clipboardmanager.model.ClipContent;
import com.alsato.boost.clipboardmanager.ui.activity.ClipboardManagerContentActivity;

import app.clipboard.task.UseClipContentTask;

import app.core2.AsyncTaskExecutor;

public final class ClipContentTaskClickListener implements View.OnClickListener {

    public final ClipboardManagerContentActivity activity;

    public ClipContentTaskClickListener(ClipboardManagerContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ClipboardManagerContentActivity clipboardManagerContentActivity = activity;
        clipboardManagerContentActivity.deleteTask = new UseClipContentTask(activity);
        clipboardManagerContentActivity.deleteTask.listener = clipboardManagerContentActivity.emptyListener;
        AsyncTaskExecutor.execute(clipboardManagerContentActivity.deleteTask, new ClipContent[]{clipboardManagerContentActivity.clipContent});
    }
}
