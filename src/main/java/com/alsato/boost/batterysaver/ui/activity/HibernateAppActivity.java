/*
 * Runs the app hibernation screen: a rotating-circle animation that steps through the selected
 * apps, followed by an animated result page and then a result fragment. On first creation,
 * onCreate either shows the result page at once when the intent says nothing needs hibernating, or
 * reads the selected package set from EventTracker, posts one delayed runnable per app plus a
 * final completion runnable, and hands the set to the presenter. The total hibernated count
 * arrives later through onNewIntent, which opens the result page. showResultPage stores resultItem
 * and starts a 700 ms animation; 1.5 s after it ends a runnable is posted, and onResultReady later
 * passes resultItem to the result fragment. isAnimating and isResultPending decide what the back
 * key does while this runs.
 */
package com.alsato.boost.batterysaver.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alsato.boost.batterysaver.ui.presenter.HibernateAppPresenter;
import com.alsato.boost.applock.ui.view.CircleView;
import com.welvelix.common.ui.view.TitleBar;

import modules.cleaner.app.battery.ui.activity.HibernateAppTitleBackListener;
import modules.cleaner.app.battery.ui.activity.HibernateCompleteRunnable;
import modules.cleaner.app.battery.ui.activity.HibernateResultAnimUpdateListener;
import modules.cleaner.app.battery.ui.activity.HibernateResultShowRunnable;
import modules.cleaner.app.battery.ui.activity.HibernatingAppRunnable;
import modules.cleaner.app.battery.ui.contract.IHibernateAppPresenter;
import modules.cleaner.app.battery.ui.contract.IHibernateAppView;
import util.CollectionUtils;
import ads.AdPresenterData;
import app.base.ui.BaseResultActivity;
import app.menu.StringPair;
import app.core2.ThLogger;
import app.util2.EventTracker;
import mvp.PresenterBinding;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 应用软件冬眠界面，展示冬眠过程，展示冬眠的结果。
 *
 * 流程为，先展示的冬眠动画，在动画过程中询问后台要冬眠多少个应用，然后展示具体的冬眠的应用。动画结束后，展示冬眠结果页面。
 */
@PresenterBinding(HibernateAppPresenter.class)
public class HibernateAppActivity extends BaseResultActivity<IHibernateAppPresenter> implements IHibernateAppView {

    /**
     * Shared logger, tagged with the simple class name.
     */
    public static final ThLogger LOG = new ThLogger(HibernateAppActivity.class.getSimpleName());

    // 关于从哪来
    public static boolean isBatterySaver = true; //是电池管家还是网络管家
    /**
     * Ad data for the battery saver result; onResultReady picks this one or the network analysis
     * one below based on isBatterySaver.
     */
    public final AdPresenterData batterySaverTask = new AdPresenterData("N_TR_BatterySaver");
    public final AdPresenterData networkAnalysisTask = new AdPresenterData("N_TR_NetworkAnalysis");

    //冬眠结果，需要在页面显示动画完成后使用，只好暂存一下，等来要的时候用。
    public StringPair resultItem;

    public View hibernateAnimView; //所有动画内容的放置容器，初始化动画完成后，就不需要显示了
    public TitleBar titleBar;
    public CircleView selfCircleView;
    public ImageView appIconImage; //即将要冬眠的应用Icon图标。
    public TextView titleText, sizeText, hibernatedCountText;
    public ImageView okImage;
    public ObjectAnimator rotateAnimator;

    /**
     * Set to true when the result animation starts; while true, the back key is ignored.
     */
    public boolean isAnimating = false;
    /**
     * True from the start of the hibernation flow until showPendingResult runs; a back press in
     * that window jumps straight to the result page.
     */
    public boolean isResultPending = false;

    /**
     * Count used when a back press cuts the flow short; it starts at 0 and is written only outside
     * the code shown here.
     */
    public int pendingHibernatedSize = 0;
    /**
     * Copied from the intent extra in onCreate so that showPendingResult can choose the same kind
     * of result page.
     */
    public boolean noNeedToHibernate = false;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    @Nullable
    public String getAdScene() {
        // The ad scene name follows the static isBatterySaver flag, so both managers can share
        // this screen.
        return isBatterySaver ? "I_BatterySaverTaskResult" : "I_NetworkAnalysisTaskResult";
    }

    /**
     * Reads resultItem, so it must run after showResultPage has filled it in; before that,
     * resultItem is still null.
     */
    @Override
    public void onResultReady() {
        if (isBatterySaver) {
            // Result type 6 goes with the battery saver and 7 with network analysis; okImage and
            // the 500 value go to the fragment unchanged in both cases.
            showResultFragment(6, resultItem, batterySaverTask, okImage, 500);
        } else {
            showResultFragment(7, resultItem, networkAnalysisTask, okImage, 500);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hibernated_apps);
        okImage = (ImageView) findViewById(R.id.iv_ok);
        titleText = (TextView) findViewById(R.id.tv_title);
        sizeText = (TextView) findViewById(R.id.tv_size);
        hibernateAnimView = findViewById(R.id.v_temp_hibernate_anim);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        // The title and the back button depend on which manager opened the screen; they are
        // applied by refresh().
        TitleBar.TitleConfigure titleBarConfigure = titleBar.getConfigure();
        // “电池管家”还是“网络管家”
        int title_name;
        if (isBatterySaver) {
            title_name = R.string.title_battery_saver;
        } else {
            title_name = R.string.title_network_analysis;
        }
        List<TitleBar.TitleButtonInfo> titleBarDefaultCustomButtons  = new ArrayList<>();
        titleBarConfigure.setTitle(titleBar.getContext().getString(title_name));
        titleBarConfigure.setLeftButton(new HibernateAppTitleBackListener(this));
        // An empty list, so the title bar shows no custom buttons.
        titleBar.buttonItems = titleBarDefaultCustomButtons;
        titleBarConfigure.refresh();

        // The flow starts only on first creation; after a restore, nothing is started again and
        // the animation is not rebuilt.
        if (savedInstanceState == null) {
            //先检查是否有结果页面需要展示
            noNeedToHibernate = getIntent().getBooleanExtra("no_need_to_hibernate", false);
            if (noNeedToHibernate) {
                // A size of 0 is ignored here, because the nothing-to-hibernate branch of
                // showResultPage does not use the size.
                showResultPage(true, 0);
            } else {
                //获取显示的选择的应用
                HashSet<String> selectedApps = (HashSet<String>) EventTracker.getInstance().get("hibernate_app://selected_hibernate_apps");
                //No selected apps, nothing to hibernate
                if (CollectionUtils.isEmpty(selectedApps)) {
                    // With an empty or null selection, no animation or runnables are started and
                    // isResultPending stays false, so a back press simply finishes the activity.
                    return;
                }
                // Set before any runnable is posted, so a back press during the animation shows
                // the result page instead of leaving.
                isResultPending = true;

                Handler handler = new Handler();
                //初始化动画相关控件的显示
                titleBar.setVisibility(View.VISIBLE);
                hibernateAnimView.setVisibility(View.VISIBLE);
                final TextView appsCountText = (TextView) findViewById(R.id.tv_apps_count);
                final TextView descText = (TextView) findViewById(R.id.tv_desc);
                final ImageView circleImage = (ImageView) findViewById(R.id.iv_circle);
                hibernatedCountText = (TextView) findViewById(R.id.tv_hibernated_count);
                appIconImage = (ImageView) findViewById(R.id.iv_app_icon);
                selfCircleView = (CircleView) findViewById(R.id.iv_self_circle);
                //显示外面圆圈的旋转动画
                descText.setText(R.string.desc_drain_apps);
                // Cancels any earlier animator held in this field before a new one replaces it.
                if (rotateAnimator != null) {
                    rotateAnimator.cancel();
                }
                // One full turn every 3 s, repeated forever at constant speed.
                rotateAnimator = ObjectAnimator.ofFloat(circleImage, View.ROTATION, 0f, 360f);
                rotateAnimator.setDuration(3000);
                rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                rotateAnimator.setInterpolator(new LinearInterpolator());
                rotateAnimator.start();

                //将应用的总个数显示到界面上。
                appsCountText.setText("/" + selectedApps.size());
                // The counter shows "0" next to "/N", where N is the size of the selection.
                hibernatedCountText.setText("0");

                //因为要顺序的添加事件，因此将内容放入一个list内提取方便
                List<Object> orderedObjects = new ArrayList<>(selectedApps);
                int orderedNumberCounter = 0;

                //显示每个应用冬眠
                for (int i = 0; i < orderedObjects.size(); i++) {
                    //每2秒冬眠一个应用
                    orderedNumberCounter ++;
                    // App i is shown at (i + 1) × 2000 ms; with 3 apps, they appear at 2000, 4000
                    // and 6000 ms.
                    handler.postDelayed(new HibernatingAppRunnable(this, orderedObjects, i), orderedNumberCounter * 2000);
                }

                //最后显示应用冬眠完成的界面
                orderedNumberCounter ++;
                // The completion runnable runs one slot after the last app, plus 20 ms; with 3
                // apps that is 4 × 2000 + 20 = 8020 ms, so it comes after the last app runnable.
                handler.postDelayed(new HibernateCompleteRunnable(this, selectedApps), orderedNumberCounter * 2000 + 20);
                //交给presenter处理选择的应用
                ((IHibernateAppPresenter) getPresenter()).hibernateApps(selectedApps);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // -1 means the extra is missing; 0 is still a valid count and opens the result page.
            int totalHibernatedSize = intent.getIntExtra("key_total_hibernated_size", -1);
            if(totalHibernatedSize >= 0) {
                showResultPage(false, totalHibernatedSize);
            }
        }
    }

    /**
     * Swaps the animation container for the OK image, fills in the title and size texts, stores
     * resultItem for onResultReady, and then runs the 700 ms result animation.
     */
    public final void showResultPage(final boolean noNeedToHibernate, final int size) {
        LOG.d("==> showHibernateResultPage");
        hibernateAnimView.setVisibility(View.GONE);
        okImage.setVisibility(View.VISIBLE);
        String taskResultText = null;

        // For a real run, both the title and taskResultText contain the count, and the size text
        // is shown.
        if (!noNeedToHibernate) {
            taskResultText = getString(R.string.text_hibernate_apps, size);
            titleText.setText(getString(R.string.desc_number_apps, size));
            titleText.setVisibility(View.VISIBLE);

            sizeText.setVisibility(View.VISIBLE);

            LOG.d("taskResultText: " + taskResultText + ", count: " + size);
        } else {
            // When nothing needs hibernating, the message depends on the manager, and the size
            // text is hidden but keeps its space (INVISIBLE, not GONE).
            int msgResources = isBatterySaver ? R.string.desc_no_battery_draining_apps : R.string.desc_no_network_consuming_apps;
            taskResultText = getString(msgResources);

            titleText.setVisibility(View.VISIBLE);
            titleText.setText(taskResultText);

            sizeText.setVisibility(View.INVISIBLE);
        }

        //设置结果页面的显示内容
        if (isBatterySaver) {
            // The pair is the manager title plus the same result text built above.
            resultItem = new StringPair(getString(R.string.title_battery_saver), taskResultText);
        } else {
            resultItem = new StringPair(getString(R.string.title_network_analysis), taskResultText);
        }

        //结果页面的动画
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        // Each frame of the 0-to-1 animation is passed to HibernateResultAnimUpdateListener.
        anim.addUpdateListener(new HibernateResultAnimUpdateListener(this));
        anim.setDuration(700);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // From this point the back key does nothing, because onBackPressed checks this
                // flag first.
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //动画结束后，延迟1.5秒继续
                Handler handler = new Handler();
                // This runnable is posted 1.5 s after the animation ends; it is built with only
                // this activity, so any state it needs comes from the fields above.
                handler.postDelayed(new HibernateResultShowRunnable(HibernateAppActivity.this), 1500);
            }
        });
        anim.start();

    }

    /**
     * Checked in order: ignore the key while animating, jump to the result if one is pending, and
     * otherwise close the screen.
     */
    @Override
    public void onBackPressed() {
        LOG.d("==> onBackPressed");
        if (isAnimating) {
            return;
        }

        if (isResultPending) {
            // Uses pendingHibernatedSize, which is still 0 unless it was set elsewhere, so an
            // early back press can show a count of 0.
            showPendingResult(pendingHibernatedSize);
            return;
        }

        finish();
    }

    /**
     * Clears the pending flag first, so a second back press after the result page appears takes
     * the normal path.
     */
    public void showPendingResult(int totalHibernateSize) {
        isResultPending = false;
        showResultPage(noNeedToHibernate, totalHibernateSize);
    }
}
