/*
 * View contract that receives loaded app configurations, hides its loading indicator and supplies
 * a Context.
 */
package garriren;

import android.content.Context;

import mvpview.MvpView;

import app.telsara.model.TelsaRaConfig;

import java.util.List;

public interface  AppLoadView extends MvpView {
    void showApps(List<TelsaRaConfig> configs);

    void hideLoading();

    Context getContext();
}
