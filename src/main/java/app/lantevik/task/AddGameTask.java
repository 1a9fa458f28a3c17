/*
 * Adds one game through the repository on a background thread and, on success, asks the
 * presenter's view to show that game's detail.
 */
package app.lantevik.task;

import android.content.Context;

import com.alsato.boost.selmemex.model.GameApp;
import com.alsato.boost.selmemex.ui.presenter.AddGamePresenter;

import app.zalmenia.ZalmeNiaRepository;

import app.selmemex.view.GameAppManageView;

import asynctask.BackgroundTask;

public final class AddGameTask extends BackgroundTask<Void, Void, Boolean> {

    public interface Callback {
    }

    public final ZalmeNiaRepository gameManager;
    /**
     * Must be an `AddGamePresenter.AddGameCallback`, because `onPostRun` casts it.
     */
    public Callback listener;
    public final GameApp game;

    public AddGameTask(Context context, GameApp game) {
        this.gameManager = ZalmeNiaRepository.getInstance(context);
        this.game = game;
    }

    @Override
    public final void onPreRun() {
    }

    @Override
    public final Boolean runInBackground(Void[] params) {
        // A null game returns false without calling the repository.
        if (game != null) {
            return gameManager.addGame(game);
        } else {
            return false;
        }
    }

    @Override
    public final void onPostRun(Boolean success) {
        // A false result leaves the UI untouched.
        if (success) {
            Callback l = listener;
            if (l != null) {
                AddGamePresenter.AddGameCallback callback = (AddGamePresenter.AddGameCallback) l;
                final GameApp lastAdded = game;
                GameAppManageView view = (GameAppManageView) callback.presenter.view;
                // The view is null when nothing is attached to the presenter, and then nothing is
                // shown.
                if (view != null) {
                    view.showAppDetail(lastAdded);
                }
            }
        }
    }
}
