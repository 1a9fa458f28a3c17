package contract;

import app.cache.Accumulator;
import mvpview.MvpView;

/**
 * View of an app-diary page (today or this year): shows the per-app usage the presenter loaded.
 */
public interface AppUsageView extends MvpView {
    /**
     * usage covers only the page's period, today or this year.
     */
    void showAppUsage(Accumulator usage);
}
