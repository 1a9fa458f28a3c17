/*
 * Base for presenter-driven activities; its onStop only passes through to the parent class.
 */
package app.base.ui;

import mvp.PresenterActivity;
import presenter.ActivityPresenter;

public abstract class BaseActivity<P extends ActivityPresenter> extends PresenterActivity<P> {
    @Override
    public void onStop() {
        super.onStop();
    }
}
