/*
 * Adapts a single object to many one-method callback interfaces by holding a target object and an
 * int kind. Each interface method casts target to the type that callback expects and acts on it.
 * onFinished, apply, onItemClick, onClick2 and onComplete switch on kind to pick a branch, and
 * every kind not listed falls into the default branch. The other interface methods ignore kind.
 * Whoever creates an instance must pair kind and target consistently, or the cast in the chosen
 * branch throws ClassCastException; in this package, RewardedAdLoadCallback2 creates one with kind
 * 0 and itself as target to serve as its retry callback.
 */
package ads.admob;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.widget.RemoteViews;

import androidx.arch.core.util.Function;
import androidx.core.util.Predicate;

import analytics.Analytics;
import app.base.ui.BaseResultActivity;
import app.cache.Accumulator;
import listitem.JunkItem;
import app.core2.ThLogger;
import app.eventbridge.BundleForwarder;
import app.events.BundleReceiver;
import app.lantevik.task.LoadInitGamesTask;
import app.jump.NotificationReminder;
import app.junk.JunkCollector;
import app.push.PushManager;
import app.tasks.RetryAdManager;
import app.ui.adapter.SelectableAdapter;
import diary.DailyReportScheduler;
import contract.AppUsageView;
import app.util2.ForegroundServiceStarter;
import com.adtiny.core.AdInterstitialController;
import com.adtiny.core.AdManager;
import com.alsato.boost.ads.AdsDebugActivity;
import com.alsato.boost.antivirus.ui.activity.AntivirusIgnoreListMainActivity;
import com.alsato.boost.antivirus.ui.activity.AntivirusSettingsActivity;
import com.alsato.boost.antivirus.ui.activity.VirusPatternUpdateActivity;
import com.alsato.boost.applock.ui.activity.AppLockMainActivity;
import com.alsato.boost.applock.ui.activity.AppLockSettingsActivity;
import com.alsato.boost.appmanager.ui.activity.AppManagerActivity;
import com.alsato.boost.appmanager.ui.presenter.AppManagerPresenter;
import com.alsato.boost.elvifen.ui.activity.ScanElviFenActivity;
import com.alsato.boost.emptyfolder.ui.activity.CleanEmptyFolderActivity;
import com.alsato.boost.selmemex.ui.activity.SelmeMexMainActivity;
import com.alsato.boost.mireria.ui.activity.CleanJunkActivity;
import com.alsato.boost.news.ui.activity.NewsActivity;
import com.alsato.boost.news.ui.activity.NewsDeveloperActivity;
import com.alsato.boost.permissionmanager.ui.activity.AppPermissionsActivity;
import com.alsato.boost.calvovia.model.ScreenshotImage;
import com.alsato.boost.calvovia.ui.activity.ScreenshotMainActivity;
import com.alsato.boost.wifisecurity.ui.activity.WifiSecurityMainActivity;
import com.alsato.boost.wifisecurity.ui.activity.WifiSecurityWhiteListActivity;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import db.ScreenshotModel;

import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import recyclebin.RecycledGroup;

public final class MultiCallback implements RetryAdManager.RetryCallback, JunkItem.ItemClickListener, MaybeOnSubscribe, TitleBar.ButtonClickListener, SelectableAdapter.SelectionListener, BaseResultActivity.ResultCallback, JunkCollector.ProgressListener, Function, LoadInitGamesTask.Listener, Predicate, BundleReceiver, Continuation, OnCompleteListener, ForegroundServiceStarter.ResultCallback {
    /**
     * Branch selector read only by the switching methods, so a kind outside their listed cases
     * (for example 0 in onFinished) selects the default branch.
     */
    public final int kind;
    /**
     * Receiver of every action; its runtime type must match the cast made by whichever interface
     * method is invoked.
     */
    public final Object target;

    public MultiCallback(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onFinished() {
        switch (this.kind) {
            // Every kind except 10 lands here, so a callback created for the empty-folder screen
            // must use exactly kind 10.
            default:
                ((CleanJunkActivity) this.target).onResultReady();
                return;
            case 10:
                ((CleanEmptyFolderActivity) this.target).onResultReady();
                return;
        }
    }

    @Override // androidx.arch.core.util.Function
    public final Object apply(Object obj) {
        // Anything thrown inside, checked or not, is rethrown unchanged through sneakyThrow rather
        // than wrapped, so callers of apply see the original exception type.
        try {
            switch (this.kind) {
                case 14:
                    NotificationReminder notificationReminder = (NotificationReminder) this.target;
                    // The incoming object is a layout resource id boxed as Integer; the returned
                    // RemoteViews inflate that layout in the target's own package.
                    int intValue = ((Integer) obj).intValue();
                    Context context = notificationReminder.context;
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), intValue);
                    remoteViews.setTextViewText(R.id.tv_title, Html.fromHtml(context.getResources().getString(R.string.app_diary_notification_text)));
                    remoteViews.setImageViewResource(R.id.iv_logo, R.drawable.keep_ic_notification_app_diary);
                    remoteViews.setTextViewText(R.id.btn_action, context.getString(R.string.check));
                    // 0 and 8 are View.VISIBLE and View.GONE, so the icon frame shows below API 31
                    // and is hidden from API 31 on.
                    remoteViews.setViewVisibility(R.id.fl_icon, Build.VERSION.SDK_INT < 31 ? 0 : 8);
                    return remoteViews;
                case 19:
                    Context context2 = (Context) this.target;
                    Map.Entry entry = (Map.Entry) obj;
                    // The entry key must be an Integer; it both fills the left_day string format
                    // argument and becomes the group's int field, so key 3 yields the text for 3
                    // plus the value 3 alongside the entry's list.
                    return new RecycledGroup(context2.getResources().getString(R.string.left_day, entry.getKey()), (List) entry.getValue(), ((Integer) entry.getKey()).intValue());
                default:
                    // Firebase transport (CCT backend) request internals; no public equivalent.
                    return null;
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws, and writing throw here only satisfies the compiler that
            // apply ends.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void subscribe(MaybeEmitter emitter) {
        AppUsageView appUsageView = (AppUsageView) this.target;
        Context context = appUsageView.getContext();
        // The scheduler is resolved from the view's context, but the system service below is
        // fetched through the scheduler's own appContext.
        DailyReportScheduler scheduler = DailyReportScheduler.getInstance(context);
        Accumulator appUsageDataList = new Accumulator();
        Calendar instance = Calendar.getInstance();
        // Calendar field 5 is DAY_OF_MONTH, so the query window starts one day before now;
        // interval 0 below is UsageStatsManager.INTERVAL_DAILY.
        instance.add(5, -1);
        Context context2 = scheduler.appContext;
        UsageStatsManager usageStatsManager = (UsageStatsManager) context2.getSystemService("usagestats");
        if (usageStatsManager == null) {
            DailyReportScheduler.LOG.logError("Fail to get UsageStatsManager", null);
        } else {
            // Stats go into the local accumulator; if the service is missing, nothing is collected
            // and the accumulator stays empty.
            DailyReportScheduler.collectUsageStats(context2, appUsageDataList, usageStatsManager.queryUsageStats(0, instance.getTimeInMillis(), System.currentTimeMillis()));
        }
        // An accumulator is emitted even when the service lookup failed, so subscribers get an
        // empty result instead of an error; once onSuccess has ended the Maybe, the following
        // onComplete has no further effect.
        emitter.onSuccess(appUsageDataList);
        emitter.onComplete();
    }

    @Override
    public final void onItemClick(int i, int i2) {
        // i is never read; only the clicked item id in i2 decides the action, and any unhandled id
        // just returns.
        switch (this.kind) {
            case 3:
                AdsDebugActivity adsDebugActivity = (AdsDebugActivity) this.target;
                // Item 14 opens the ad SDK debugger, silently doing nothing when AdManager has no
                // interstitial controller yet.
                if (i2 == 14) {
                    AdInterstitialController adInterstitialController = AdManager.getInstance().adController;
                    if (adInterstitialController != null) {
                        adInterstitialController.showDebugger(adsDebugActivity);
                        return;
                    }
                    return;
                }
                return;
            case 4:
                AntivirusSettingsActivity antivirusSettingsActivity = (AntivirusSettingsActivity) this.target;
                if (i2 == 2) {
                    antivirusSettingsActivity.startActivity(new Intent(antivirusSettingsActivity, AntivirusIgnoreListMainActivity.class));
                    return;
                }
                if (i2 == 3) {
                    antivirusSettingsActivity.startActivity(new Intent(antivirusSettingsActivity, VirusPatternUpdateActivity.class));
                    Analytics.getInstance().sendEvent("click_check_update_pattern", null);
                    return;
                } else {
                    if (i2 == 4) {
                        // Item 4 writes 0 to both the stored pattern version code and the last
                        // pattern-check time in the virus_scan preferences, using two separate
                        // editors, each committed asynchronously with apply.
                        SharedPreferences sharedPreferences = antivirusSettingsActivity.getSharedPreferences("virus_scan", 0);
                        SharedPreferences.Editor edit = sharedPreferences == null ? null : sharedPreferences.edit();
                        if (edit != null) {
                            edit.putInt("pattern_version_code", 0);
                            edit.apply();
                        }
                        SharedPreferences sharedPreferences2 = antivirusSettingsActivity.getSharedPreferences("virus_scan", 0);
                        SharedPreferences.Editor edit2 = sharedPreferences2 != null ? sharedPreferences2.edit() : null;
                        if (edit2 != null) {
                            edit2.putLong("last_check_virus_pattern_update_time", 0L);
                            edit2.apply();
                            return;
                        }
                        return;
                    }
                    return;
                }
            // Kinds other than 3 and 4 assume a NewsDeveloperActivity target, where item 1 opens
            // the news URL dialog.
            default:
                NewsDeveloperActivity newsDeveloperActivity = (NewsDeveloperActivity) this.target;
                if (i2 == 1) {
                    new NewsDeveloperActivity.NewsUrlDialog().show(newsDeveloperActivity.getSupportFragmentManager(), "ShowNewsDialogFragment");
                    return;
                }
                return;
        }
    }

    @Override
    public final void onSelectionChanged() {
        // Runs on every selection change so the delete button state follows the current selection.
        ScanElviFenActivity scanElviFenActivity = (ScanElviFenActivity) this.target;
        ScanElviFenActivity.LOG5.logDebugText("==> onSelectModified");
        scanElviFenActivity.updateDeleteButton();
    }

    /**
     * Ignores kind and simply forwards the bundle to the receiver held by the BundleForwarder
     * target.
     */
    @Override
    public final void onSaveState(Bundle bundle) {
        ((BundleForwarder) this.target).receiver.onSaveState(bundle);
    }

    @Override
    public final void onClick2() {
        // Each kind maps to one title-bar button action; any kind not listed is treated as the
        // Wi-Fi security screen and opens its whitelist.
        switch (this.kind) {
            case 6:
                AppLockMainActivity appLockMainActivity = (AppLockMainActivity) this.target;
                appLockMainActivity.startActivity(new Intent(appLockMainActivity, (Class<?>) AppLockSettingsActivity.class));
                return;
            case 7:
                ((AppManagerActivity) this.target).titleBar.setTitleMode(TitleBar.TitleMode.Search);
                return;
            case 11:
                SelmeMexMainActivity selmeMexMainActivity = (SelmeMexMainActivity) this.target;
                Bundle bundle = new Bundle();
                bundle.putBoolean("shud_cancel_finish", false);
                SelmeMexMainActivity.SuggestCreateGameShortcutDialogFragment suggestCreateGameShortcutDialogFragment = new SelmeMexMainActivity.SuggestCreateGameShortcutDialogFragment();
                suggestCreateGameShortcutDialogFragment.setArguments(bundle);
                suggestCreateGameShortcutDialogFragment.showWithTag(selmeMexMainActivity, "SuggestCreateGameShortcutDialogFragment");
                return;
            case 16:
                NewsActivity newsActivity = (NewsActivity) this.target;
                // Back is consumed only when the web view has history; otherwise the click does
                // nothing.
                if (newsActivity.webView.canGoBack()) {
                    newsActivity.webView.goBack();
                    return;
                }
                return;
            case 18:
                AppPermissionsActivity appPermissionsActivity = (AppPermissionsActivity) this.target;
                new AppPermissionsActivity.PermissionStatusDialog().showWithTag(appPermissionsActivity, "FilterDialogFragment");
                return;
            default:
                WifiSecurityMainActivity wifiSecurityMainActivity = (WifiSecurityMainActivity) this.target;
                wifiSecurityMainActivity.startActivity(new Intent(wifiSecurityMainActivity, WifiSecurityWhiteListActivity.class));
                return;
        }
    }

    @Override // app.util2.ForegroundServiceStarter.ResultCallback
    public final void onResult(final boolean z) {
        // Here the target is another ResultCallback, so this call just relays the result; a null
        // target is tolerated and drops it.
        ForegroundServiceStarter.ResultCallback resultCallback = (ForegroundServiceStarter.ResultCallback) this.target;
        if (resultCallback != null) {
            resultCallback.onResult(z);
        }
    }

    /**
     * Reached when RetryAdManager fires a retry scheduled by RewardedAdLoadCallback2; it calls
     * loadRewardedAd directly, so the retry counter is not reset the way loadAd would.
     */
    @Override // app.tasks.RetryAdManager.RetryCallback
    public final void onRetry() {
        ((RewardedAdLoadCallback2) this.target).provider.loadRewardedAd();
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        // Kind 25 returns without doing anything; every other kind treats the target as a
        // PushManager awaiting the token fetch.
        switch (this.kind) {
            case 25:
                // Firebase messaging work-queue internals (request completion); no public
                // equivalent.
                return;
            default:
                PushManager pushManager = (PushManager) this.target;
                ThLogger thLogger = PushManager.logger;
                thLogger.logDebugText("getToken ==> complete, isSuccessful:" + task.isSuccessful());
                // Runs whether or not the token task succeeded; the success flag is only logged.
                pushManager.startUpdateUserInfoWork();
                // The flag is set before the queues below are flushed.
                pushManager.subscribed = true;
                // Topic subscriptions requested before completion are replayed in iteration order,
                // then the queue is emptied so none is sent twice.
                if (!pushManager.pendingSubscribes.isEmpty()) {
                    Iterator it = pushManager.pendingSubscribes.iterator();
                    while (it.hasNext()) {
                        PushManager.subscribeToTopic((String) it.next());
                    }
                    pushManager.pendingSubscribes.clear();
                }
                // Pending unsubscriptions are replayed the same way after all subscriptions, then
                // cleared.
                if (!pushManager.pendingUnsubscribes.isEmpty()) {
                    Iterator it2 = pushManager.pendingUnsubscribes.iterator();
                    while (it2.hasNext()) {
                        pushManager.unsubscribeFromTopic((String) it2.next());
                    }
                    pushManager.pendingUnsubscribes.clear();
                    return;
                }
                return;
        }
    }

    @Override // androidx.core.util.Predicate
    public final boolean test(Object obj) {
        // The target is a screenshot group view holder; selection state comes from its adapter's
        // activity presenter.
        ScreenshotMainActivity.GroupAdapter groupAdapter = ((ScreenshotMainActivity.GroupAdapter.GroupViewHolder) this.target).adapter;
        ScreenshotImage screenshotImage = (ScreenshotImage) obj;
        ScreenshotModel screenshotModel = (ScreenshotModel) groupAdapter.activity.getPresenter();
        // True for images the presenter does not mark as selected, so a filter using this keeps
        // only unselected screenshots.
        return !screenshotModel.isSelected(screenshotImage);
    }

    @Override // com.google.android.gms.tasks.Continuation
    public final Object then(Task task) {
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.target;
        // Copies the finished task's outcome into the target completion source; the try variants
        // return false instead of throwing when the source is already complete.
        if (task.isSuccessful()) {
            taskCompletionSource.trySetResult(task.getResult());
            return null;
        }
        // A failed task with no exception leaves the source untouched, so it stays pending unless
        // something else completes it.
        if (task.getException() != null) {
            taskCompletionSource.trySetException(task.getException());
        }
        return null;
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked generic cast is erased at runtime, so the original throwable propagates
        // without a compile-time throws clause.
        throw (T) thrown;
    }
}
