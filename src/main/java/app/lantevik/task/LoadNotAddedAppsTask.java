/*
 * Builds the list of launcher apps not yet stored as games. `onPreRun` shows a loading state. The
 * background step queries launcher activities, drops this app's own package and removes everything
 * the repository already holds. It then sorts the rest and returns it in a `Result`. `onPostRun`
 * passes that list to the view's `showAppList`.
 */
package app.lantevik.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.alsato.boost.selmemex.model.GameApp;
import com.alsato.boost.selmemex.ui.presenter.AddGamePresenter;

import app.core2.ThLogger;

import app.zalmenia.ZalmeNiaRepository;

import app.selmemex.view.GameAppManageView;

import asynctask.BackgroundTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LoadNotAddedAppsTask extends BackgroundTask<Void, Void, LoadNotAddedAppsTask.Result> {

    public interface Listener {

    }

    /**
     * An inner (non-static) class, so each `Result` is tied to a task instance.
     */
    public final class Result {
        public ArrayList<GameApp> apps;
    }

    public Listener listener;
    public final ZalmeNiaRepository gameManager;

    public LoadNotAddedAppsTask(Context context) {
        gameManager = ZalmeNiaRepository.getInstance(context);
    }

    @Override
    public final void onPreRun() {
        Listener l = listener;
        if (l != null) {
            // The listener must be an `AddGamePresenter.LoadAppsCallback`, or the cast throws.
            AddGamePresenter.LoadAppsCallback callback = (AddGamePresenter.LoadAppsCallback) l;
            ThLogger log = AddGamePresenter.log;
            log.logDebugText(new StringBuilder("==> onLoadStart: ").append(taskId).toString());
            GameAppManageView view = (GameAppManageView) callback.presenter.view;
            if (view != null) {
                view.showLoading();
            }
        }
    }

    @Override
    public final Result runInBackground(Void[] paramArrayOfVoid) {
        ArrayList<GameApp> apps = null;
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        PackageManager packageManager = gameManager.packageManager;
        List<ResolveInfo> resolveInfos;
        try {
            // A failed query is logged and ends in an empty list.
            resolveInfos = packageManager.queryIntentActivities(intent, 0);
        } catch (Exception e) {
            ZalmeNiaRepository.logger.logError("exception happens when queryIntentActivities", e);
            resolveInfos = null;
        }
        if (resolveInfos != null) {
            apps = new ArrayList<>();
            for (ResolveInfo info : resolveInfos) {
                ActivityInfo activityInfo = info.activityInfo;
                String packageName = activityInfo.packageName;
                // Unlike `LoadInitGamesTask`, no game check is applied here; only this app's own
                // package is dropped.
                if (gameManager.context.getPackageName().equalsIgnoreCase(packageName)) {
                    continue;
                }
                // Only package and activity names are set; no label is loaded.
                apps.add(new GameApp(activityInfo.packageName, activityInfo.name));
            }
            // Removal depends on how `GameApp` defines equality.
            apps.removeAll(gameManager.getGames());
        }
        // Replaced with an empty list when the query failed, so `onPostRun` always gets a non-null
        // list.
        if (apps == null) {
            apps = new ArrayList<>();
        }
        // Uses `GameApp`'s natural ordering, so `GameApp` must be `Comparable`.
        Collections.sort(apps);
        Result res = new Result();
        res.apps = apps;
        return res;
    }

    @Override
    public final void onPostRun(Result result) {
        Listener l = listener;
        if (l != null) {
            ArrayList<GameApp> apps = result.apps;
            AddGamePresenter.LoadAppsCallback callback = (AddGamePresenter.LoadAppsCallback) l;
            GameAppManageView view = ((GameAppManageView) callback.presenter.view);
            AddGamePresenter.log.logDebugText("==> onLoadComplete");
            if (view != null) {
                view.showAppList(apps);
            }
        }
    }
}
