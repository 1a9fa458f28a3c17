/*
 * Seeds the stored game list from installed launcher activities. Packages are kept only if the
 * repository judges them games, and this app's own package is excluded. Each one is added through
 * the repository. The background step returns whether any were found. Afterwards the main
 * presenter's preferences record that seeding has run and, if games were found, that initial games
 * exist.
 */
package app.lantevik.task;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import ads.admob.MultiCallback;

import com.alsato.boost.selmemex.model.GameApp;
import com.alsato.boost.main.ui.presenter.MainPresenter;

import app.core2.ThLogger;

import app.zalmenia.ZalmeNiaRepository;

import drasatro.DrasaTro;

import mvp.BasePresenter;

import asynctask.BackgroundTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LoadInitGamesTask extends BackgroundTask<Void, Void, Boolean> {

    public interface Listener {}

    public final ZalmeNiaRepository gameManager;
    public Listener listener;

    public LoadInitGamesTask(Context context) {
        this.gameManager = ZalmeNiaRepository.getInstance(context);
    }

    @Override
    public final Boolean runInBackground(Void[] params) {
        // Stays null when the launcher query fails, which makes the task return false.
        ArrayList<GameApp> list = null;
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        PackageManager packageManager = gameManager.packageManager;
        List<ResolveInfo> resolveInfos;
        try {
            // Any exception from the query is logged and treated as no result.
            resolveInfos = packageManager.queryIntentActivities(intent, 0);
        } catch (Exception e) {
            ZalmeNiaRepository.logger.logError("exception happens when queryIntentActivities", e);
            resolveInfos = null;
        }
        if (resolveInfos != null) {
            list = new ArrayList<>();
            for (ResolveInfo info : resolveInfos) {
                ActivityInfo activityInfo = info.activityInfo;
                String packageName = activityInfo.packageName;
                // Skips this app's own package (case-insensitive) and any package `isGame`
                // rejects.
                if (gameManager.context.getPackageName().equalsIgnoreCase(packageName) || !gameManager.isGame(activityInfo.packageName)) {
                    continue;
                }
                GameApp app = new GameApp(activityInfo.packageName, activityInfo.name);
                // The display label is loaded through the package manager for each kept activity.
                app.label = activityInfo.loadLabel(packageManager).toString();
                list.add(app);
            }
            ZalmeNiaRepository.logger.logDebugText("getInitGames size: " + list.size());
        }
        if (list == null) {
            return false;
        }
        Iterator<GameApp> iterator = list.iterator();
        while (iterator.hasNext()) {
            // The result of `addGame` is ignored, so a failed insert does not change the return
            // value.
            gameManager.addGame(iterator.next());
        }
        // True whenever at least one launcher game was found, whatever `addGame` did with it.
        return list.size() > 0;
    }

    @Override
    public final void onPostRun(Boolean hasInitGames) {

        Listener l = listener;
        if (l != null) {
            // The listener must be a `MultiCallback` whose target is a `MainPresenter`; otherwise
            // a cast throws.
            MultiCallback callback = (MultiCallback) l;
            BasePresenter presenter = (MainPresenter) callback.target;
            boolean hasInit = hasInitGames.booleanValue();
            ThLogger logger = MainPresenter.LOG;
            DrasaTro view = (DrasaTro) presenter.view;
            // Without an attached view neither preference is written.
            if (view != null) {
                Context context = view.getContext();
                SharedPreferences.Editor editor1;
                // Mode 0 is `Context.MODE_PRIVATE`.
                SharedPreferences pf = context.getSharedPreferences("game_booster", 0);
                if (pf == null) {
                    editor1 = null;
                } else {
                    editor1 = pf.edit();
                }

                if (editor1 != null) {
                    // Cleared whether or not games were found.
                    editor1.putBoolean("should_init_games", false);
                    editor1.apply();
                }

                // `has_init_games` is only ever set to true here, never back to false.
                if (hasInit) {
                    logger.logDebugText("==>  Has Init Games");
                    Context context1 = view.getContext();
                    SharedPreferences.Editor editor2;
                    SharedPreferences pf1 = context1.getSharedPreferences("game_booster", 0);
                    if (pf1 == null) {
                        editor2 = null;
                    } else {
                        editor2 = pf1.edit();
                    }
                    if (editor2 != null) {
                        editor2.putBoolean("has_init_games", true);
                        editor2.apply();
                    }
                }
            }
        }
    }
}
