/*
 * Runs one memory boost screen. start() parks the picked apps in the EventTracker store under
 * KEY_RUNNING_APPS, and onCreate() reads them back and passes them to the presenter's boost(). The
 * presenter reports back through showBoosting() and then showBoostResult(). The result pair,
 * killedCount and freedMemory, is what the screen saves, so a recreated screen shows the result
 * again instead of starting another boost. The handed-over list is cleared only when the screen is
 * really finishing, so a recreation that comes before any result boosts the same apps again.
 */
package com.alsato.boost.phoneboost.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alsato.boost.phoneboost.model.RunningApp;
import com.alsato.boost.phoneboost.ui.contract.CleanMemoryContract;
import com.alsato.boost.phoneboost.ui.presenter.CleanMemoryPresenter;
import com.alsato.boost.phoneboost.ui.view.PhoneBoostingView;
import com.welvelix.common.ui.view.TitleBar;

import app.base.ui.BaseActivity;
import app.core2.ThLogger;
import app.util2.EventTracker;
import app.util2.FormatUtils;
import mvp.PresenterBinding;

import alsato.antivirus.boost.applock.R;

import java.util.List;

/**
 * Closes the apps it was started with while the boosting animation runs, then shows how many apps
 * were closed and how much memory that freed. Started without apps, it boosts every app a fresh
 * scan finds.
 */
@PresenterBinding(CleanMemoryPresenter.class)
public class CleanMemoryActivity extends BaseActivity<CleanMemoryContract.Presenter> implements CleanMemoryContract.View {
    public static final ThLogger LOG = new ThLogger("CleanMemoryActivity");
    /**
     * Key under which start() stores the app list and onCreate() reads it back; onDestroy() clears
     * it.
     */
    public static final String KEY_RUNNING_APPS = "clean_memory://running_apps";

    public PhoneBoostingView phoneBoostingView;
    public TextView boostingText;
    public View resultView;
    public TextView freedSizeText;
    public TextView resultText;
    /**
     * Stays -1 until a result arrives. onCreate() treats any saved value of 0 or more as a
     * finished boost, so closing 0 apps still counts as done.
     */
    public int killedCount = -1;
    /**
     * Memory freed by the boost, saved together with killedCount and formatted by
     * FormatUtils.formatSize for display.
     */
    public long freedMemory;

    /**
     * The apps are handed over in memory rather than in the intent.
     */
    public static void start(Context context, List<RunningApp> runningApps) {
        EventTracker.getInstance().put(runningApps, KEY_RUNNING_APPS);
        Intent intent = new Intent(context, CleanMemoryActivity.class);
        // The platform refuses to start an activity from a context that is not an activity unless
        // the intent opens a new task, as when the call comes from the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_memory);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.title_phone_boost);
        configure.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        configure.refresh();

        phoneBoostingView = findViewById(R.id.v_boosting);
        boostingText = findViewById(R.id.tv_boosting);
        resultView = findViewById(R.id.v_result);
        freedSizeText = findViewById(R.id.tv_freed_size);
        resultText = findViewById(R.id.tv_result);

        // A screen recreated after the boost shows its result again instead of boosting twice.
        if (savedInstanceState != null && savedInstanceState.getInt("killed_count", -1) >= 0) {
            showBoostResult(savedInstanceState.getInt("killed_count"), savedInstanceState.getLong("freed_memory"));
            return;
        }
        @SuppressWarnings("unchecked")
        List<RunningApp> runningApps = (List<RunningApp>) EventTracker.getInstance().get(KEY_RUNNING_APPS);
        getPresenter().boost(runningApps);
    }

    @Override
    public void onDestroy() {
        // The apps stay handed over while the screen is only recreated, so a boost cut short by
        // that closes the same apps again.
        if (isFinishing()) {
            EventTracker.getInstance().put(null, KEY_RUNNING_APPS);
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Before a result this saves -1, which makes onCreate() boost again after a recreation.
        outState.putInt("killed_count", killedCount);
        outState.putLong("freed_memory", freedMemory);
    }

    @Override
    public void showBoosting(int appCount) {
        phoneBoostingView.setVisibility(View.VISIBLE);
        resultView.setVisibility(View.GONE);
        // A count above 0 picks the plural form for that count; 3, for example, gives the form for
        // 3 with 3 filled in. A count of 0 or less shows the plain boosting text.
        if (appCount > 0) {
            boostingText.setText(getResources().getQuantityString(R.plurals.phone_boost_closing_apps, appCount, appCount));
        } else {
            boostingText.setText(R.string.phone_boost_boosting);
        }
    }

    @Override
    public void showBoostResult(int killedCount, long freedMemory) {
        // Stored before the views change, so onSaveInstanceState() can carry this result across a
        // recreation.
        this.killedCount = killedCount;
        this.freedMemory = freedMemory;
        phoneBoostingView.setVisibility(View.GONE);
        boostingText.setVisibility(View.GONE);
        resultView.setVisibility(View.VISIBLE);
        freedSizeText.setText(getString(R.string.phone_boost_freed, FormatUtils.formatSize(1, freedMemory)));
        // Closing no apps gets its own message rather than a plural; 2 closed apps gives the
        // plural form for 2.
        if (killedCount == 0) {
            resultText.setText(R.string.phone_boost_no_app_closed);
        } else {
            resultText.setText(getResources().getQuantityString(R.plurals.phone_boost_apps_closed, killedCount, killedCount));
        }
    }
}
