package app.ads;

import com.applovin.exoplayer2.am_2;
import com.alsato.boost.appmanager.ui.activity.AppManagerActivity;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.util.Date;
import java.util.Set;

import contract.AppManagerController;
import eventworker.EventWorker;
import fetch.FetchException;
import guard.Guard;
import mvp.PresenterActivity;
import permission.PermissionRequester;

/**
 * Like DispatchCallback, the meaning of target and argument depends on which interface is being
 * called and on kind.
 */
public final class TaskCallback implements MaxAppOpenAdProvider.MaxAppOpenAdLoader.MaxAppOpenAdListener,
        com.applovin.exoplayer2.l.p_2.a_2,
        PermissionRequester.PermissionResultListener,
        Guard.CriticalSection,
        Continuation {
    public final int kind;
    public final Object target;
    public final Object argument;

    public TaskCallback(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object execute() {
        EventWorker eventWorker = (EventWorker) this.target;
        eventWorker.eventStore.processAll((Iterable) this.argument);
        return null;
    }

    @Override
    public final void invoke(Object obj) {
        // kind 1 selects one dispatch; every other kind uses the default.
        switch (this.kind) {
            case 1:
                com.applovin.exoplayer2.a.a_2.G((com.applovin.exoplayer2.a.b.a_2) this.target, (com.applovin.exoplayer2.c.e_2) this.argument, (com.applovin.exoplayer2.a.b) obj);
                return;
            default:
                com.applovin.exoplayer2.a.a_2.k((com.applovin.exoplayer2.a.b.a_2) this.target, (am_2) this.argument, (com.applovin.exoplayer2.a.b) obj);
                return;
        }
    }

    @Override
    public final void onPermissionResult(boolean granted) {
        PresenterActivity appManagerActivity = (AppManagerActivity) this.target;
        Set set = (Set) this.argument;
        // Apps are processed only when permission was granted; a denial does nothing.
        if (granted) {
            ((AppManagerController) appManagerActivity.getPresenter()).backupApps(set);
        } else {
            appManagerActivity.getClass();
        }
    }

    @Override
    public final Object then(Task task) {
        com.google.firebase.remoteconfig.internal.b fetchHandler = (com.google.firebase.remoteconfig.internal.b) this.target;
        Date date = (Date) this.argument;
        // On success the fetch status -1 and the fetch time are written while holding the metadata
        // lock.
        if (task.isSuccessful()) {
            com.google.firebase.remoteconfig.internal.c_2 metadata = fetchHandler.h;
            synchronized (metadata.b) {
                metadata.a.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", date.getTime()).apply();
            }
        } else {
            Exception exception = task.getException();
            // A failure with no exception leaves the metadata unchanged; FetchException and other
            // errors update it differently.
            if (exception != null) {
                if (exception instanceof FetchException) {
                    fetchHandler.h.g();
                } else {
                    fetchHandler.h.f();
                }
            }
        }
        // The original task is returned so later continuations see its result or failure.
        return task;
    }
}
