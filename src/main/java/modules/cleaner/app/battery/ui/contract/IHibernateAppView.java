package modules.cleaner.app.battery.ui.contract;

import mvpview.MvpView;

/**
 * The hibernate screen as its presenter sees it: only its context is needed to reach the system.
 */
public interface IHibernateAppView extends MvpView {
}
