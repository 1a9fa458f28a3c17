/*
 * Creates the shared ViewCache instance before the presenter activity is set up, checking for null
 * again inside a lock on ViewCache.class.
 */
package app.ui.theme;

import android.os.Bundle;

import asynctask.ViewCache;

import mvp.PresenterActivity;

import presenter.ActivityPresenter;

public abstract class SingletonInitActivity<P extends ActivityPresenter> extends PresenterActivity<P> {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lazily create the shared instance before the activity is set up
        if (ViewCache.instance == null) {
            synchronized (ViewCache.class) {
                if (ViewCache.instance == null) {
                    ViewCache.instance = new ViewCache();
                }
            }
        }
        // super.onCreate runs after the instance is assigned, so the presenter setup starts with a
        // non-null ViewCache.
        super.onCreate(savedInstanceState);
    }
}
