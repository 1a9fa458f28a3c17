package mvpview;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import mvp.BasePresenter;

/**
 * Fragment that owns the presenter named by its @PresenterBinding (none without the annotation).
 * The presenter is created in onCreate, takes this fragment as its view once the view exists and
 * drops it when the view is destroyed, follows start, stop, resume and pause, and is destroyed
 * with the fragment.
 */
public abstract class MvpFragment<P> extends Fragment implements MvpView {
    private BasePresenter presenter;

    @SuppressWarnings("unchecked")
    public P getPresenter() {
        return (P) presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only created here; the view field stays null until onViewCreated attaches it.
        presenter = BasePresenter.createFor(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) {
            // A fragment's view can be destroyed and recreated while the fragment lives, so the
            // same presenter may take and drop the view more than once.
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
    public void onDestroyView() {
        if (presenter != null) {
            // Dropped before super so onDropView still sees the fragment's views.
            presenter.dropView();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // Runs after onDestroyView has already dropped the view.
            presenter.onDestroy();
        }
        super.onDestroy();
    }
}
