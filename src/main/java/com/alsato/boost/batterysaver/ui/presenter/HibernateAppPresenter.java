package com.alsato.boost.batterysaver.ui.presenter;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Set;

import app.core2.ThLogger;
import modules.cleaner.app.battery.ui.contract.IHibernateAppPresenter;
import modules.cleaner.app.battery.ui.contract.IHibernateAppView;
import mvp.BasePresenter;

/**
 * Hibernates apps by asking the system to kill their background processes. Apps in the
 * foreground are left alone by the system, and a stopped app stays stopped until it is started
 * again.
 */
public class HibernateAppPresenter extends BasePresenter<IHibernateAppView> implements IHibernateAppPresenter {
    public static final ThLogger LOG = ThLogger.forClass(HibernateAppPresenter.class);

    /**
     * Does nothing while no view is attached, since the system service is reached through the
     * view's context.
     */
    @Override
    public void hibernateApps(Set<String> packageNames) {
        IHibernateAppView view = getView();
        // A null set hibernates nothing, the same as an empty one.
        if (view == null || packageNames == null) {
            return;
        }
        Context context = view.getContext();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            LOG.e("No ActivityManager, cannot hibernate apps");
            return;
        }
        // Each package is tried on its own, so one refused package is logged and the loop carries
        // on with the rest.
        for (String packageName : packageNames) {
            try {
                activityManager.killBackgroundProcesses(packageName);
                LOG.d("Hibernated " + packageName);
            } catch (SecurityException e) {
                // Without KILL_BACKGROUND_PROCESSES nothing can be stopped.
                LOG.e("Fail to hibernate " + packageName, e);
            }
        }
    }
}
