/*
 * Reads the stored game list on a background thread, wraps it in a `Result` and hands it to the
 * listener's `onLoaded`.
 */
package app.lantevik.task;

import android.content.Context;

import com.alsato.boost.selmemex.model.GameApp;

import app.zalmenia.ZalmeNiaRepository;

import asynctask.BackgroundTask;

import java.util.ArrayList;

public final class LoadAppsTask extends BackgroundTask<Void, Void, LoadAppsTask.Result> {

    public interface Listener {

        void onError(String taskName);

        void onLoaded(ArrayList<GameApp> apps);
    }

    public final ZalmeNiaRepository gameManager;

    public Listener listener;

    public LoadAppsTask(Context context) {
        gameManager = ZalmeNiaRepository.getInstance(context);
    }

    public final void onPreRun() {
        Listener l = listener;
        if (l != null) {
            l.onError(taskId);
        }
    }

    public final LoadAppsTask.Result runInBackground(Void[] params) {
        ArrayList<GameApp> games = gameManager.getGames();
        LoadAppsTask.Result res = new LoadAppsTask.Result();
        res.apps = games;
        return res;
    }

    /**
     * Carries the list from the background step to `onPostRun`.
     */
    public static final class Result {
        public ArrayList<GameApp> apps;
    }

    /**
     * `result.apps` is passed on exactly as `getGames` returned it.
     */
    public final void onPostRun(LoadAppsTask.Result result) {
        Listener l = listener;
        if (l != null) {
            l.onLoaded(result.apps);
        }

    }
}
