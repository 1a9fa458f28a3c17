/*
 * MVP view contract that receives either a list of value holders or an integer error code, and
 * supplies a Context.
 */
package app.view.contract;

import android.content.Context;

import app.model.ValueHolder;

import mvpview.MvpView;

import java.util.List;

public interface AppListErrorView extends MvpView {
    void showAppList(List<ValueHolder> holders);

    void showError(int errorCode);

    Context getContext();
}
