/*
 * Deletes each given game's row from `game_boost_app`, matching on both package name and activity
 * name. It tells the listener through `onRemoved` when the background step returns true.
 */
package app.lantevik.task;

import android.content.Context;

import com.alsato.boost.selmemex.model.GameApp;

import app.db.DatabaseHelper;

import app.zalmenia.ZalmeNiaRepository;

import asynctask.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

public final class RemoveGamesTask extends BackgroundTask<Void, Void, Boolean> {

    public interface Listener {
        void onRemoved();
    }

    public final ZalmeNiaRepository gameManager;
    public Listener listener;
    public final List<GameApp> games;

    public RemoveGamesTask(Context context, List<GameApp> games) {
        gameManager = ZalmeNiaRepository.getInstance(context);
        this.games = games;
    }

    @Override
    public final void onPreRun() {
    }

    @Override
    public final Boolean runInBackground(Void[] params) {
        // A null or empty list returns false, so the listener is not notified.
        if (games != null && !games.isEmpty()) {
            ZalmeNiaRepository repository = gameManager;
            for (GameApp app : games) {
                // A row is matched only when both the package name and the activity name agree.
                String packageName = app.packageName;
                ((DatabaseHelper) repository.helper.dbHelper).getReadableDatabase()
                        .delete("game_boost_app", "package_name=? AND activity_name=?", new String[]{packageName, app.activityName});
            }
            // The delete counts are ignored, so the result is true even if no row matched.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onPostRun(Boolean result) {
        if (result) {
            Listener l = listener;
            if (l != null) {
                l.onRemoved();
            }
        }
    }
}
