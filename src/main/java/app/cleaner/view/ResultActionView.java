/*
 * Declares callbacks for a result screen that shows a JunkDetails value and hides its loading
 * indicator.
 */
package app.cleaner.view;

import android.content.Context;

import mvpview.MvpView;
import cleanermodel.JunkDetails;

public interface ResultActionView extends MvpView {

    void showDetails(JunkDetails junkDetails);

    Context getContext();

    void hideLoading();
}
