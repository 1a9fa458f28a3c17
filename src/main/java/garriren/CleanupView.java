/*
 * View contract for a cleanup screen that shows a loading state, a notification result cursor or
 * an empty state.
 */
package garriren;

import android.content.Context;

import app.notification2.NotificationInfoCursor;

import mvpview.MvpView;

public interface CleanupView extends MvpView {

    void showResult(NotificationInfoCursor result);

    void showEmptyState();

    Context getContext();

    void showLoading();
}
