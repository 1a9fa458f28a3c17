package mvp;

import mvpview.MvpView;
import presenter.ActivityPresenter;

/**
 * Base of the presenters. The host screen attaches itself with takeView after it is created and
 * detaches with dropView before it is destroyed; in between it forwards start, stop, resume and
 * pause. Subclasses set up in attachView and release in onDropView, and read the view through the
 * view field, which is null while no view is attached.
 */
public abstract class BasePresenter<V extends MvpView> implements ActivityPresenter {
    public V view;

    /**
     * Creates the presenter named by the host's @PresenterBinding, or returns null when the host
     * has none.
     */
    public static BasePresenter createFor(Object host) {
        // PresenterBinding is not @Inherited, so a subclass of a bound host does not see its
        // parent's binding and each host class needs its own.
        PresenterBinding binding = host.getClass().getAnnotation(PresenterBinding.class);
        if (binding == null) {
            return null;
        }
        try {
            // The presenter needs a no-argument constructor; a missing, inaccessible or throwing
            // one ends in IllegalStateException.
            return binding.value().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create presenter " + binding.value().getName(), e);
        }
    }

    public V getView() {
        return view;
    }

    public final void takeView(V view) {
        // The field is set before attachView, so getView already works inside it.
        this.view = view;
        attachView(view);
    }

    /**
     * onDropView still sees the view; it is cleared afterwards.
     */
    public final void dropView() {
        onDropView();
        this.view = null;
    }

    public void attachView(V view) {
    }

    public void onDropView() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Called once when the host is destroyed, after the view has been dropped.
     */
    public void onDestroy() {
    }
}
