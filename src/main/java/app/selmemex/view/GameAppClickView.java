/*
 * Screen callbacks for a clicked game app and for closing a dialog, on top of ActivityPresenter.
 */
package app.selmemex.view;

import presenter.ActivityPresenter;

import com.alsato.boost.selmemex.model.GameApp;

public interface GameAppClickView extends ActivityPresenter {

    void onGameAppClick(GameApp app);

    void dismissDialog();
}
