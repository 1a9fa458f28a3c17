/*
 * Screen callbacks for a chosen game app and for a refresh, on top of ActivityPresenter.
 */
package app.selmemex.view;

import presenter.ActivityPresenter;

import com.alsato.boost.selmemex.model.GameApp;

public interface GameAppActionView extends ActivityPresenter {

    void onGameAppSelected(GameApp app);

    void refresh();
}
