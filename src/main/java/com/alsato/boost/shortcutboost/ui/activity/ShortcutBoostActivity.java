/*
 * Runs a one-shot boost when the activity is first created and reports the outcome through
 * whichever of the two view callbacks the presenter calls. Each of them shows a long toast and
 * finishes. onDestroy cancels the presenter's task, so leaving early stops the boost.
 */
package com.alsato.boost.shortcutboost.ui.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.alsato.boost.shortcutboost.ui.presenter.ShortcutBoostPresenter;

import app.base.ui.BaseActivity;
import app.util2.FormatUtils;
import e.app.main.shortcutboost.ui.contract.ShortcutBoostContract;
import e.app.main.shortcutboost.ui.contract.ShortcutBoostView;
import mvp.PresenterBinding;

import alsato.antivirus.boost.applock.R;

/**
 * Target of the one-tap boost launcher shortcut. It has no screen of its own: it runs the boost,
 * tells the result in a toast and closes.
 */
@PresenterBinding(ShortcutBoostPresenter.class)
public class ShortcutBoostActivity extends BaseActivity<ShortcutBoostContract> implements ShortcutBoostView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a first creation; after a recreation, such as a rotation, the boost is not
        // started a second time.
        if (savedInstanceState == null) {
            getPresenter().startBoost();
        }
    }

    @Override
    public void onDestroy() {
        getPresenter().cancelTask();
        super.onDestroy();
    }

    @Override
    public void showAlreadyHealthy() {
        Toast.makeText(this, R.string.shortcut_boost_already_healthy, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void showBoostResult(int killedCount, long freedMemory) {
        // With zero apps closed, the plain message is shown; otherwise freedMemory is formatted
        // and put into the result text.
        String message = killedCount == 0 ? getString(R.string.phone_boost_no_app_closed)
                : getString(R.string.shortcut_boost_result, FormatUtils.formatSize(1, freedMemory));
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        finish();
    }
}
