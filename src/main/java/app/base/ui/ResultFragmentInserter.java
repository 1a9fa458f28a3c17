/*
 * A runnable that BaseResultActivity posts to insert the task result fragment after a delay. It
 * holds the fragment's arguments and adds the fragment to the R.id.main container when it runs.
 */
package app.base.ui;

import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import alsato.antivirus.boost.applock.R;

import ads.AdPresenterData;
import app.core2.CrashReporter;
import app.menu.StringPair;
import task.result.TaskResultFragment;

public final class ResultFragmentInserter implements Runnable {
    public final int containerId;
    public final int mode;
    public final StringPair config;
    public final AdPresenterData extras;
    public final ImageView container;
    public final BaseResultActivity<?> activity;

    public ResultFragmentInserter(final BaseResultActivity<?> activity, final int mode, final StringPair config, final AdPresenterData extras, final ImageView container) {
        containerId = R.id.main;
        this.activity = activity;
        this.mode = mode;
        this.config = config;
        this.extras = extras;
        this.container = container;
    }

    @Override
    public final void run() {
        // The activity may have started finishing during the delay; in that case nothing is
        // inserted.
        if (activity.isFinishing()) {
            return;
        }

        // Setting the activity's field before committing lets back presses route to the result
        // page. On a failed commit the field still holds the fragment.
        activity.resultFragment = TaskResultFragment.newInstance(mode, config, extras, this.container);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        try {
            transaction.add(containerId, activity.resultFragment).commitAllowingStateLoss();
        } catch (Exception e) {
            BaseResultActivity.LOG.e(null, e);
            CrashReporter.getInstance().reportException(e);
        }
    }
}
