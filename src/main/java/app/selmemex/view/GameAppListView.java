/*
 * View contract that supplies a Context and can show a game app list, show an empty state or end
 * loading.
 */
package app.selmemex.view;

import android.content.Context;

import com.alsato.boost.selmemex.model.GameApp;

import mvpview.MvpView;

import java.util.List;

public interface GameAppListView extends MvpView {

    Context getContext();

    void showGameAppList(List<GameApp> gameApps);

    void hideLoading();

    void showEmpty();
}
