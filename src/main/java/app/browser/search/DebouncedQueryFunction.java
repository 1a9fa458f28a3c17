/*
 * Acts as an RxJava function that picks a delay observable for each incoming query. While the
 * presenter's enabled flag is set, it clears the flag and returns an empty observable that
 * completes at once. Otherwise it returns a timer that emits once after 300 ms on the computation
 * scheduler.
 */
package app.browser.search;

import com.alsato.boost.securebrowser.ui.presenter.WebBrowserEditUrlPresenter;

import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.observable.ObservableEmpty;
import io.reactivex.internal.operators.observable.ObservableTimer;
import io.reactivex.schedulers.Schedulers;

public final class DebouncedQueryFunction implements Function {
    public final WebBrowserEditUrlPresenter presenter;

    public DebouncedQueryFunction(WebBrowserEditUrlPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        WebBrowserEditUrlPresenter presenter = this.presenter;
        // The first query passes at once; later ones wait 300 ms.
        if (presenter.enabled) {
            // The flag is cleared here, so only one call gets the empty observable until the
            // presenter sets the flag again.
            presenter.enabled = false;
            return ObservableEmpty.INSTANCE;
        }
        TimeUnit unit = TimeUnit.MILLISECONDS;
        Scheduler scheduler = Schedulers.computation();
        if (unit == null) {
            throw new NullPointerException("unit is null");
        }
        if (scheduler == null) {
            throw new NullPointerException("scheduler is null");
        }
        // Math.max(300, 0) is 300, so the timer waits 300 ms before emitting.
        return new ObservableTimer(Math.max(300L, 0L), unit, scheduler);
    }
}
