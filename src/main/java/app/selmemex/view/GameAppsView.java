/*
 * View contract that supplies a Context and shows a list of game apps.
 */
package app.selmemex.view;

import android.content.Context;

import mvpview.MvpView;

import java.util.ArrayList;

public interface GameAppsView extends MvpView {

    void showGameApps(ArrayList gameApps);

    Context getContext();
}
