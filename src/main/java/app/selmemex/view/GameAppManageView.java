/*
 * View contract that supplies a Context and can show a list of game apps, one app's detail or a
 * loading state.
 */
package app.selmemex.view;

import android.content.Context;

import com.alsato.boost.selmemex.model.GameApp;

import mvpview.MvpView;

import java.util.ArrayList;

public interface GameAppManageView extends MvpView {

    void showAppList(ArrayList<GameApp> items);

    void showAppDetail(GameApp gameApp);

    void showLoading();

    Context getContext();

}
