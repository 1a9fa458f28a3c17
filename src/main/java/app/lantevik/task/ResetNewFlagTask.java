/*
 * Clears a game's `checked` flag in memory and writes the matching `is_new` value (0) to its row
 * in `game_boost_app`, matched by package and activity name. The task always yields 0, and
 * `onPostRun` only logs.
 */
package app.lantevik.task;

import android.content.ContentValues;
import android.content.Context;

import com.alsato.boost.selmemex.model.GameApp;
import com.alsato.boost.selmemex.ui.presenter.SelmeMexMainPresenter;

import app.db.DatabaseHelper;

import app.zalmenia.ZalmeNiaRepository;

import app.zalmenia.store.ZalmeNiaDbManager;

import asynctask.BackgroundTask;

public final class ResetNewFlagTask extends BackgroundTask<Void, Void, Long> {

    public interface Listener {}

    public final ZalmeNiaRepository gameManager;
    public Listener listener;
    public final GameApp game;

    public ResetNewFlagTask(Context context, GameApp game) {
        this.game = game;
        gameManager = ZalmeNiaRepository.getInstance(context);
    }

    @Override
    public final void onPreRun() {}

    @Override
    public final Long runInBackground(Void[] params) {
        GameApp app = game;
        if (app != null) {
            // Set before `is_new` is derived from it, so the stored value is 0. For example,
            // checked true becomes false, which is written as `is_new` = 0.
            app.checked = false;
            ZalmeNiaDbManager dao = gameManager.helper;
            ContentValues values = new ContentValues();
            values.put("is_new", Integer.valueOf(app.checked ? 1 : 0));
            ((DatabaseHelper) dao.dbHelper).getWritableDatabase()
                    .update("game_boost_app", values, "package_name=? AND activity_name=?", new String[]{app.packageName, app.activityName});
        }
        // Constant 0 whether or not a game was given or a row updated.
        return 0L;
    }

    @Override
    public final void onPostRun(Long result) {
        // The listener only gates the log line; none of its methods are called.
        if (listener != null) {
            SelmeMexMainPresenter.log.logDebugText("==> onBoostGameComplete " + result);
        }
    }
}
