package app.ui.theme;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.welvelix.common.ui.dialog.ProgressDialogFragment;

import asynctask.TaskRegistry;
import asynctask.TaskStatus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public abstract class DialogHostActivity extends BaseActivity implements ProgressDialogFragment.ListenerHost {
    public final HashMap<String , ProgressDialogFragment.ProgressListener> dialogs = new HashMap<>();
    /**
     * True from onSaveInstanceState until the next resume. Fragment transactions would fail then,
     * so dialogs are not shown.
     */
    public boolean isDialogSuppressed;
    /**
     * Dialogs asked for while suppressed, by tag; they are shown on the next resume.
     */
    public final LinkedHashMap<String, DialogFragment> pendingDialogs = new LinkedHashMap<>();

    public void showDialogFragment(DialogFragment fragment, String tag) {
        if (isDialogSuppressed) {
            pendingDialogs.put(tag, fragment);
            return;
        }
        fragment.show(getSupportFragmentManager(), tag);
    }

    public void dismissDialogFragmentSafely(DialogFragment fragment) {
        // A dialog still waiting for the resume was never shown, so dropping it is enough.
        if (pendingDialogs.values().remove(fragment)) {
            return;
        }
        fragment.dismissAllowingStateLoss();
    }

    /**
     * Dismisses the dialog shown or waiting under this tag; an unknown tag does nothing.
     */
    public void dismissDialogFragment(String tag) {
        DialogFragment pending = pendingDialogs.remove(tag);
        if (pending != null) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        isDialogSuppressed = true;
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        isDialogSuppressed = false;
        for (String tag : new ArrayList<>(pendingDialogs.keySet())) {
            showDialogFragment(pendingDialogs.remove(tag), tag);
        }
    }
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
        WeakReference<TaskStatus> reference = (WeakReference<TaskStatus>) taskRegistry.tasks.get(s);
        TaskStatus status = (reference != null) ? reference.get(): null;
        return status != null && status.isRunning();
    }
}
