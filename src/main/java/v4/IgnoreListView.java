/*
 * Screen calls: show a loading state, show the ignored apps, and remove one app.
 */
package v4;

import java.util.List;

import app.antivirus.model.IgnoredApp;

import mvpview.MvpView;

/**
 * The antivirus ignore list screen.
 */
public interface IgnoreListView extends MvpView {

    void showLoading();

    void showApps(List<IgnoredApp> apps);

    void removeIgnoredApp(IgnoredApp app);
}
