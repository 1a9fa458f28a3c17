package app.base.ui;

import mvp.ActivityPresenter;
import mvpui.MvpActivity;

/**
 * Base for all MVP activities here; onStop adds nothing to the parent behaviour.
 */
public abstract class BaseActivity<P extends ActivityPresenter> extends MvpActivity<P> {
    @Override
    public void onStop() {
        super.onStop();
    }
}
