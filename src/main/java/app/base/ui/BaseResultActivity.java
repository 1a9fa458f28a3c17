/*
 * Adds a task result page and interstitial ads to presenter activities. A subclass calls
 * showResultAfterInterstitial when its task ends, then showResultFragment, either at once or after
 * a delay on the main-thread handler. When the interstitial actually shows, the onAdShowed
 * callback sets two flags. onPostResume reads one flag to call onResultReady once the activity is
 * back in front. exitResultPage reads the other to skip a second ad. The handler is created in
 * onCreate and cleared in onDestroy, so no posted work runs after the activity is destroyed.
 */
package app.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.adtiny.core.AdManager;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;

import alsato.antivirus.boost.applock.R;

import ads.AdPresenterData;
import app.config.PrefsManager;
import app.core2.CrashReporter;
import app.core2.ThLogger;
import app.menu.StringPair;
import presenter.ActivityPresenter;
import task.result.TaskResultFragment;

public abstract class BaseResultActivity<P extends ActivityPresenter> extends BaseActivity<P> implements TaskResultFragment.Callback {
    /**
     * The interstitial scene shown around the result page; null (the default) for screens that
     * show no result page.
     */
    public String getAdScene() {
        return null;
    }

    /**
     * Shows the result page once the task and its interstitial are done; screens that show no
     * result page never reach it, so the default does nothing.
     */
    public void onResultReady() {
    }

    /**
     * Also used by ResultFragmentInserter to log failed delayed inserts.
     */
    public static final ThLogger LOG = ThLogger.forClass(BaseResultActivity.class);
    /**
     * Non-null while the result page is attached; back presses use this to decide whether to leave
     * the result page or act as usual.
     */
    public TaskResultFragment resultFragment;
    /**
     * Set when an interstitial shows and cleared by the next onPostResume, so onResultReady runs
     * at most once per shown ad.
     */
    public boolean pendingShowResult = false;
    /**
     * Once true, leaving the result page finishes at once instead of offering another
     * interstitial.
     */
    public boolean adShown = false;
    /**
     * Bound to the main looper, so delayed fragment inserts and the preparing-ad step run on the
     * UI thread.
     */
    public Handler handler;

    public interface ResultCallback {
        void onFinished();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onBackPressed() {
        TaskResultFragment taskResultFragment = this.resultFragment;
        if (taskResultFragment != null) {
            // Back presses are ignored while the result fragment is mid-transition.
            if (taskResultFragment.transitioning) {
                return;
            }
            exitResultPage();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();
        // The flag is cleared before the callback, so a further resume during onResultReady does
        // not trigger it again.
        boolean pendingResult = this.pendingShowResult;
        this.pendingShowResult = false;
        if (pendingResult) {
            onResultReady();
        }
    }

    @Override
    public void onDestroy() {
        if (this.resultFragment != null) {
            // Committing with state loss allowed lets the removal go through even after the
            // instance state has been saved.
            getSupportFragmentManager().beginTransaction().remove(this.resultFragment).commitAllowingStateLoss();
            this.resultFragment = null;
        }
        // Drops any pending ResultFragmentInserter or preparing-ad runnable, so neither touches a
        // destroyed activity.
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public final void exitResultPage() {
        // There are three outcomes: an ad was already shown, so finish; an ad is ready for this
        // scene, so show it then finish; otherwise just finish.
        if (this.adShown) {
            finish();
        } else if (AdManager.getInstance().isReady() && AdManager.getInstance().isAdReady(getAdScene())) {
            // The preference defaults to false, so the progress dialog step is skipped unless it
            // is turned on.
            boolean shouldShowPreparingAd = PrefsManager.getInstance().getBoolean("app", "shouldShowPreparingAdForTaskResult", false);
            if (shouldShowPreparingAd) {
                Context context = getApplicationContext();
                ProgressDialogFragment.Parameter parameter = new ProgressDialogFragment.Parameter();
                parameter.message = context.getString(R.string.msg_preparing_ad);
                parameter.cancelable = false;
                parameter.title = "preparingAd";
                ProgressDialogFragment dialog = new ProgressDialogFragment();
                Bundle arguments = new Bundle();
                arguments.putParcelable("parameter", parameter);
                dialog.setArguments(arguments);
                dialog.listener = null;
                dialog.showWithTag(this, "ProgressDialogFragment");
                // Give the ad a moment to load while the progress dialog is shown
                this.handler.postDelayed(() -> {
                    dialog.dismissAllowingStateLoss();
                    showInterstitialAd(null);
                    finish();
                }, 1000L);
                return;
            }
            showInterstitialAd(null);
            finish();
        } else {
            finish();
        }
    }

    public final void showResultFragment(int mode, StringPair config, AdPresenterData adPresenterData, ImageView iconView, int delay) {
        // A delay of zero or less inserts the fragment right away; for example, a delay of 500
        // posts a ResultFragmentInserter to run 500 ms later.
        if (delay <= 0) {
            this.resultFragment = TaskResultFragment.newInstance(mode, config, adPresenterData, iconView);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            try {
                transaction.add(R.id.main, this.resultFragment).commitAllowingStateLoss();
                return;
            } catch (Exception e) {
                // A failed commit is logged and reported, not rethrown, and resultFragment keeps
                // the new instance even though it was not added.
                LOG.e(null, e);
                CrashReporter.getInstance().reportException(e);
                return;
            }
        }
        this.handler.postDelayed(new ResultFragmentInserter(this, mode, config, adPresenterData, iconView), delay);
    }

    public final void showResultAfterInterstitial(ResultCallback resultCallback) {
        // The preference defaults to true. When it is off, the callback runs straight away without
        // asking for an ad.
        boolean shouldShowInterstitialAdBeforeTaskResult = PrefsManager.getInstance().getBoolean("app", "showInterstitialAdBeforeTaskResult", true);
        if (shouldShowInterstitialAdBeforeTaskResult) {
            showInterstitialAd(resultCallback);
            return;
        }
        LOG.d("Should not show interstitial ad before task result page");
        resultCallback.onFinished();
    }

    public final void showInterstitialAd(@Nullable final ResultCallback resultCallback) {
        // The callback runs only if the ad fails to show. When the ad does show, onResultReady
        // runs instead at the next onPostResume.
        AdManager.getInstance().showInterstitialAd(this, getAdScene(), new AdManager.ShowCallback() {
            @Override
            public final void onAdShowed() {
                BaseResultActivity.this.pendingShowResult = true;
                BaseResultActivity.this.adShown = true;
            }

            @Override
            public final void onAdClosed() {
            }

            @Override
            public final void onAdFailedToShow() {
                if (resultCallback != null) {
                    resultCallback.onFinished();
                }
            }
        });
    }
}
