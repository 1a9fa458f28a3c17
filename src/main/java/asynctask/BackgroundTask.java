package asynctask;

import android.os.AsyncTask;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.UUID;

public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> 
implements TaskStatus {
    public final String taskId;
    public Handler handler;

    public BackgroundTask() {
        // A random per-instance id, used as the TaskRegistry key.
        this.taskId = UUID.randomUUID().toString();
    }

    @Override
    public final boolean isRunning() {
        return this.getStatus() == AsyncTask.Status.RUNNING;
    }

    public abstract Result runInBackground(final Params... p1);

    public void onPreRun() {
    }

    public abstract void onPostRun(final Result p1);

    @Override
    public final Result doInBackground(Params... array) {
        final Result runInBackground = this.runInBackground(array);
        // AsyncTask does not call onPostExecute for a cancelled task. Posting it here still
        // removes the registry entry and delivers onPostRun. This needs handler, which onPreExecute
        // sets.
        if (this.isCancelled()) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    BackgroundTask.this.onPostExecute(runInBackground);
                }
            });
        }
        return runInBackground;
    }

    @Override
    public final void onPostExecute(final Result result) {
        // Removal runs before onPostRun, so a task that onPostRun starts is not affected.
        TaskRegistry.getInstance().tasks.remove(this.taskId);
        this.onPostRun(result);
    }

    @Override
    public final void onPreExecute() {
        HashMap tasks = TaskRegistry.getInstance().tasks;
        // The weak reference lets the registry hold the task without keeping it reachable.
        tasks.put(this.taskId, new WeakReference(this));
        // Created on the thread that calls execute, so posted runnables run there.
        this.handler = new Handler();
        this.onPreRun();
    }

}
