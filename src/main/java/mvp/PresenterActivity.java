package mvp;

import android.content.Context;
import android.os.Bundle;

import app.ui.theme.DialogHostActivity;
import mvpview.MvpView;
import presenter.ActivityPresenter;

/**
 * Activity that owns the presenter named by its @PresenterBinding (none without the annotation).
 * The presenter is created in onCreate and takes this activity as its view right away, follows
 * start, stop, resume and pause, and drops the view and is destroyed in onDestroy.
 */
public abstract class PresenterActivity<P extends ActivityPresenter> extends DialogHostActivity implements MvpView {
    /**
     * Raw type because the class comes from the annotation at runtime; getPresenter casts
     * unchecked, so P must match the bound class.
     */
    private BasePresenter presenter;

    @SuppressWarnings("unchecked")
    public P getPresenter() {
        return (P) presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = BasePresenter.createFor(this);
        if (presenter != null) {
            // Attached right after super.onCreate, before the rest of any subclass onCreate runs.
            presenter.takeView(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        if (presenter != null) {
            // Pause and stop reach the presenter before super, the reverse order of start and
            // resume.
            presenter.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (presenter != null) {
            presenter.onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // The view is dropped before onDestroy, as BasePresenter expects.
            presenter.dropView();
            presenter.onDestroy();
        }
        super.onDestroy();
    }
}
