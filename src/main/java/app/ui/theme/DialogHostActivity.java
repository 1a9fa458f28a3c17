package app.ui.theme;

import com.welvelix.common.ui.dialog.ProgressDialogFragment;

import asynctask.TaskRegistry;
import asynctask.TaskStatus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class DialogHostActivity extends BaseActivity implements ProgressDialogFragment.ListenerHost {
    public final HashMap<String , ProgressDialogFragment.ProgressListener> dialogs = new HashMap<>();
    @Override
    public final ProgressDialogFragment.ProgressListener getListener(String tag) {
        // Unknown tags return null.
        return dialogs.get(tag);
    }
    @Override
    public final boolean isListenerRegistered(String s) {
        // A listener counts as registered only while its task can still be reached and is running.
        // A missing or cleared weak reference gives false.
        TaskRegistry taskRegistry = TaskRegistry.getInstance();
        WeakReference<TaskStatus> reference = taskRegistry.tasks.get(s);
        TaskStatus status = (reference != null) ? reference.get(): null;
        return status != null && status.isRunning();
    }
}
