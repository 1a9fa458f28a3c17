package modules.cleaner.app.battery.ui.contract;

import java.util.Set;

import presenter.ActivityPresenter;

/**
 * Presenter of the hibernate screen: stops the apps the user picked on the battery saver list.
 */
public interface IHibernateAppPresenter extends ActivityPresenter {
    /**
     * Package names of the apps picked on the battery saver list.
     */
    void hibernateApps(Set<String> packageNames);
}
