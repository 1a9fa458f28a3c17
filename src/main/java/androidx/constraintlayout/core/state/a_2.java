/*
 * Routes many unrelated UI, ad and permission callbacks through one object: each instance pairs a
 * delegate with an integer kind, and each interface method casts the delegate to the type it
 * expects and forwards the call to it. onItemClick, onClick2, onRetry, onPermissionResult and test
 * switch on kind and send every unlisted value to their default branch. notifyListeners, accept,
 * apply and both onNativeAdLoaded overloads ignore kind and cast the delegate to one fixed type.
 * Kind and delegate are final, so an instance always routes the same way. A delegate whose runtime
 * type does not match the chosen branch fails with a ClassCastException at the cast.
 */
package androidx.constraintlayout.core.state;

import android.view.View;

import app.cache.Accumulator;

import recyclebin.RecycledScreenshot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.arch.core.util.Function;
import androidx.cardview.widget.CardView;
import androidx.core.util.Predicate;

import ads.admob.AdmobInterstitialAdProvider;
import ads.admob.AdmobNativeAdProvider;
import ads.admob.AdmobNativeAdPresenter;
import ads.admob.AdmobRewardedAdProvider;
import mvp.BasePresenter;
import app.tasks.NativeAdViewIds;
import app.tasks.RetryAdManager;
import contract.AppUsageView;
import app.jump.NotificationReminder;
import listitem.JunkItem;
import app.ads.MaxInterstitialProvider;
import app.ads.MaxRewardedAdProvider;
import app.ads.RewardedAdLoadListener;
import ads.admob.AdmobRewardedAdLoadCallback;
import alsato.antivirus.boost.applock.R;
import app.util2.DeviceUtils;
import app.util2.ForegroundServiceStarter;
import app.browser2.AdShowCallback;
import permission.PermissionRequester;
import app.browser.list.HistoryAdapter;
import app.license.LicenseManager;
import analytics.Analytics;
import app.antivirus2.IgnoreToggleTask;
import io.reactivex.functions.Consumer;
import app.timeformat.DateTimeUtils;
import app.base.ui.PermissionCheckActivity;
import ads.ui.ResultView;
import app.screencheck.ScreenCheckShowListener;
import permission.PermissionHelper;

import com.adtiny.core.ActivityTracker;
import com.adtiny.core.AdManager;
import com.adtiny.core.PendingAdHolder;
import com.alsato.boost.antivirus.ui.activity.AntivirusDeveloperActivity;
import com.alsato.boost.cysarel.ui.presenter.TodayAppUsagePresenter;
import com.alsato.boost.appmanager.ui.activity.AppBackupManagerActivity;
import com.alsato.boost.appmanager.ui.activity.AppManagerActivity;
import com.alsato.boost.common.ui.activity.BindNotificationDialogActivity;
import com.alsato.boost.emptyfolder.ui.activity.EmptyFolderMainActivity;
import com.alsato.boost.emptyfolder.ui.activity.EmptyFolderSettingsActivity;
import com.alsato.boost.mireria.ui.activity.MireRiaDeveloperActivity;
import com.alsato.boost.main.ui.activity.MainActivity;
import com.alsato.boost.main.ui.activity.NotificationSettingActivity;
import com.alsato.boost.main.ui.activity.developer.LicenseDeveloperActivity;
import com.alsato.boost.main.ui.activity.developer.PermissionsDeveloperActivity;
import com.alsato.boost.news.ui.activity.NewsActivity;
import com.alsato.boost.permissionmanager.ui.activity.PermissionManagerMainActivity;
import com.alsato.boost.permissionmanager.ui.persenter.PermissionManagerAppPresenter;
import com.alsato.boost.screencheck.ui.activity.ScreenCheckActivity;
import com.alsato.boost.calvovia.model.ScreenshotImage;
import com.alsato.boost.calvovia.ui.activity.ScreenshotMainActivity;
import com.alsato.boost.calvovia.ui.activity.ScreenshotRecycleBinActivity;
import com.alsato.boost.calvovia.ui.presenter.ScreenshotMainPresenter;
import com.alsato.boost.calvovia.ui.presenter.ScreenshotRecycleBinPresenter;
import com.alsato.boost.securebrowser.ui.activity.WebBrowserActivity;
import com.alsato.boost.toolbar.ui.activity.ToolbarSettingActivity;
import com.alsato.boost.widget.activity.WidgetFunctionActivity;
import com.google.android.gms.ads.nativead.NativeAd;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * Shared callback implementation; {@code kind} selects which handler the delegate belongs to.
 */
public final class a_2 implements RetryAdManager.RetryCallback, NativeAd.OnNativeAdLoadedListener, ActivityTracker.Callback, JunkItem.ItemClickListener, IgnoreToggleTask.IgnoreToggleListener, Consumer, ForegroundServiceStarter.ToolbarHost, TitleBar.ButtonClickListener, PermissionRequester.PermissionResultListener, Function, Predicate, AdManager.NativeAdCallback, HistoryAdapter.HistoryListener {
    /**
     * Selects the branch in the switching methods; a value not listed in a switch falls to its
     * default, so for example kind 3 passed to onRetry treats the delegate as a
     * RewardedAdLoadListener.
     */
    public final int kind;
    /**
     * Receiver of every forwarded call; its runtime type must match whatever the branch picked by
     * kind casts it to.
     */
    public final Object delegate;

    public a_2(Object delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    /**
     * Calls onStateChanged on each listener held in the AdManager delegate's callbacks, in list
     * order.
     */
    public void notifyListeners(Activity activity) {
        ArrayList<AdManager.AdEventListener> listListeners = ((AdManager) this.delegate).callbacks.listeners;
        if (!listListeners.isEmpty()) {
            for (AdManager.AdEventListener listener : listListeners) {
                listener.onStateChanged();
            }
        }
    }

    @Override
    public void accept(Object object) {
        BasePresenter presenter = ((TodayAppUsagePresenter) this.delegate);
        Accumulator app = (Accumulator) object;
        // When the presenter has no view attached, the usage result is dropped instead of shown.
        AppUsageView appUsageView = (AppUsageView) presenter.view;
        if (appUsageView != null) {
            appUsageView.showAppUsage(app);
        }
    }

    @Override
    public Object apply(Object object) {
        RemoteViews remoteViews;
        NotificationReminder reminder = (NotificationReminder) this.delegate;
        Integer layout = (Integer) object;
        reminder.getClass();
        Context context = reminder.context;
        // RemoteViews is given the application's package name so the layout id is resolved against
        // this app's resources.
        remoteViews = new RemoteViews(context.getApplicationContext().getPackageName(), layout.intValue());
        remoteViews.setTextViewText(R.id.tv_title, Html.fromHtml(context.getResources().getString(R.string.title_clipboard_content)));
        remoteViews.setImageViewResource(R.id.iv_logo, R.drawable.keep_ic_notification_clipboard);
        remoteViews.setTextViewText(R.id.tv_time, DateTimeUtils.formatDateTime(context, System.currentTimeMillis()));
        remoteViews.setTextViewText(R.id.btn_action, context.getResources().getString(R.string.view));
        // Hides the icon frame on API 31 and above and shows it below.
        remoteViews.setViewVisibility(R.id.fl_icon, Build.VERSION.SDK_INT >= 31 ? 8 : 0);
        return remoteViews;
    }

    @Override
    public void onItemClick(int row, int actionId) {
        int i = this.kind;
        SharedPreferences.Editor editor = null;
        Object obj = this.delegate;
        switch (i) {
            case 7:
                AntivirusDeveloperActivity antivirusDeveloperActivity = (AntivirusDeveloperActivity) obj;
                int i2 = AntivirusDeveloperActivity.DEFAULT_ID;
                antivirusDeveloperActivity.getClass();
                if (actionId == 1) {
                    // Deletes every row of scan_result (a null where clause matches all rows) on a
                    // new thread so the database work stays off the calling thread; the short
                    // toast (duration 0) appears at once, before the deletion finishes.
                    new Thread(() -> virusscan.VirusScanDatabase.getInstance(antivirusDeveloperActivity).getWritableDatabase().delete("scan_result", null, null)).start();
                    Toast.makeText(antivirusDeveloperActivity, "Cleaning...", 0).show();
                    break;
                }
                break;
            case 14:
                MireRiaDeveloperActivity mireRiaDeveloperActivity = (MireRiaDeveloperActivity) obj;
                // Action 2 creates test junk files, 3 deletes them and 4 resets the saved-space
                // total; any other id only falls to the break.
                if (actionId != 2) {
                    if (actionId != 3) {
                        if (actionId != 4) {
                            mireRiaDeveloperActivity.getClass();
                            break;
                        } else {
                            // Mode 0 opens the app-private "main" preferences; a null preferences
                            // object skips the reset, but setupItems still runs to redraw the
                            // list.
                            SharedPreferences sharedPreferences = mireRiaDeveloperActivity.getSharedPreferences("main", 0);
                            editor = sharedPreferences != null ? sharedPreferences.edit() : null;
                            if (editor != null) {
                                editor.putLong("saved_space_sum", 0L);
                                editor.apply();
                            }
                            mireRiaDeveloperActivity.setupItems();
                            break;
                        }
                    } else {
                        mireRiaDeveloperActivity.getPresenter().deleteTestJunkFiles();
                        break;
                    }
                } else {
                    mireRiaDeveloperActivity.getPresenter().createTestJunkFiles();
                    break;
                }
            case 17:
                NotificationSettingActivity notificationSettingActivity = (NotificationSettingActivity) obj;
                notificationSettingActivity.getClass();
                // Action 99 opens the toolbar settings screen, 100 the reminder frequency dialog
                // and 102 the size threshold dialog; other ids, such as 101, do nothing.
                if (actionId != 99) {
                    if (actionId != 100) {
                        if (actionId == 102) {
                            new NotificationSettingActivity.SizeThresholdDialogFragment().showWithTag(notificationSettingActivity, "CleanThresholdDialogFragment");
                            break;
                        }
                    } else {
                        new NotificationSettingActivity.FrequencyDialogFragment().showWithTag(notificationSettingActivity, "ReminderFrequencyDialogFragment");
                        break;
                    }
                } else {
                    notificationSettingActivity.startActivity(new Intent(notificationSettingActivity, ToolbarSettingActivity.class));
                    break;
                }
                break;
            case 18:
                LicenseDeveloperActivity licenseDeveloperActivity = (LicenseDeveloperActivity) obj;
                licenseDeveloperActivity.getClass();
                if (actionId == 1) {
                    LicenseManager licenseManager = LicenseManager.getInstance(licenseDeveloperActivity);
                    // Overwrites the LicenseInfo entry with null through the manager's own
                    // preference store and context.
                    licenseManager.preferenceStore.putString(licenseManager.appContext, "LicenseInfo", null);
                    break;
                }
                break;
            default:
                PermissionsDeveloperActivity permissionsDeveloperActivity = (PermissionsDeveloperActivity) obj;
                permissionsDeveloperActivity.getClass();
                // Actions 105, 107 and 109 set waitingForSettings before opening a settings
                // screen, while 106, 108, 110 and 111 leave the flag unchanged.
                switch (actionId) {
                    case 105:
                        permissionsDeveloperActivity.waitingForSettings = true;
                        PermissionHelper.openFloatWindowSettings(permissionsDeveloperActivity, false);
                        break;
                    case 106:
                        permissionsDeveloperActivity.startActivity(new Intent("android.settings.USAGE_ACCESS_SETTINGS"));
                        break;
                    case 107:
                        permissionsDeveloperActivity.waitingForSettings = true;
                        PermissionHelper.openPermissionSettings(permissionsDeveloperActivity, false);
                        break;
                    case 108:
                        permissionsDeveloperActivity.startActivity(new Intent(permissionsDeveloperActivity, BindNotificationDialogActivity.class));
                        break;
                    case 109:
                        permissionsDeveloperActivity.waitingForSettings = true;
                        PermissionHelper.requestAllFilesAccess(permissionsDeveloperActivity, 0, false);
                        break;
                    case 110:
                        // Request code 101 lets the activity's result handling tell the
                        // clear-cache result apart from the battery request, which uses 102.
                        permissionsDeveloperActivity.startActivityForResult(new Intent("android.os.storage.action.CLEAR_APP_CACHE"), 101);
                        break;
                    case 111:
                        // Request code 102 identifies the battery-optimization result.
                        PermissionHelper.requestIgnoreBatteryOptimizations(permissionsDeveloperActivity, 102);
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick2() {
        int i = this.kind;
        Object obj = this.delegate;
        switch (i) {
            case 11:
                AppManagerActivity appManagerActivity = (AppManagerActivity) obj;
                appManagerActivity.getClass();
                Analytics.getInstance().sendEvent("CLK_AM_BackupManager", new HashMap());
                Intent intent = new Intent(appManagerActivity, AppBackupManagerActivity.class);
                appManagerActivity.startActivity(intent);
                break;
            case 13:
                EmptyFolderMainActivity emptyFolderMainActivity = (EmptyFolderMainActivity) obj;
                int i4 = EmptyFolderMainActivity.DEFAULT_MODE;
                emptyFolderMainActivity.getClass();
                Intent intent2 = new Intent(emptyFolderMainActivity, EmptyFolderSettingsActivity.class);
                emptyFolderMainActivity.startActivity(intent2);
                break;
            case 16:
                MainActivity mainActivity = (MainActivity) obj;
                mainActivity.getClass();
                mainActivity.startActivity(new Intent(mainActivity, WidgetFunctionActivity.class));
                Analytics.getInstance().sendEvent("CLK_TitleBarWidget", null);
                break;
            case 20:
                NewsActivity newsActivity = (NewsActivity) obj;
                // Goes forward only when the web view has history ahead; otherwise the click is
                // ignored.
                if (newsActivity.webView.canGoForward()) {
                    newsActivity.webView.goForward();
                    break;
                }
                break;
            case 21:
                TitleBar titleBar = ((PermissionManagerMainActivity) obj).titleBar;
                titleBar.setTitleMode(TitleBar.TitleMode.Search);
                break;
            case 24:
                ScreenCheckActivity screenCheckActivity = (ScreenCheckActivity) obj;
                // Clicks are ignored while animating; otherwise the button toggles: a visible
                // palette is hidden, and a hidden one fades to alpha 1 with animating set first,
                // so a second click during the fade is dropped.
                if (!screenCheckActivity.animating) {
                    if (!screenCheckActivity.paletteVisible) {
                        screenCheckActivity.animating = true;
                        screenCheckActivity.palettePickerView.animate().alpha(1.0f).setListener(new ScreenCheckShowListener(screenCheckActivity)).start();
                        break;
                    } else {
                        screenCheckActivity.hidePalette();
                        break;
                    }
                }
                break;
            default:
                ScreenshotMainActivity screenshotMainActivity = (ScreenshotMainActivity) obj;
                int i5 = ScreenshotMainActivity.defaultFlag;
                screenshotMainActivity.getClass();
                // Request code 17 identifies the recycle bin's result when control returns to the
                // main screenshot activity.
                screenshotMainActivity.startActivityForResult(new Intent(screenshotMainActivity, ScreenshotRecycleBinActivity.class), 17);
                break;
        }
    }

    @Override
    public void onRetry() {
        int kind = this.kind;
        Object delegate = this.delegate;
        switch (kind) {
            case 1:
                ((AdmobInterstitialAdProvider) delegate).doLoadAd();
                break;
            case 2:
                ((AdmobRewardedAdLoadCallback) delegate).provider.loadRewardedAd();
                break;
            case 5:
                ((MaxInterstitialProvider) delegate).doLoadAd();
                break;
            default:

                ((RewardedAdLoadListener) delegate).provider.doLoadAd();
                break;
        }
    }

    @Override
    public void onPermissionResult(boolean z) {
        int i = this.kind;
        Object obj = this.delegate;
        switch (i) {
            case 12:
                PermissionCheckActivity permissionCheckActivity = (PermissionCheckActivity) obj;
                permissionCheckActivity.onPermissionResult(z);
                break;
            default:
                ResultView resultView = (ResultView) ((PermissionManagerAppPresenter) obj).view;
                if (resultView != null) {
                    resultView.setRefreshing(z);
                    break;
                }
                break;
        }
    }

    @Override
    public void onNativeAdLoaded() {
        WebBrowserActivity webBrowserActivity = (WebBrowserActivity) this.delegate;
        if (webBrowserActivity.isFinishing() || DeviceUtils.getOrientation(webBrowserActivity) == 2) {
            return;
        }
        CardView cardView = (CardView) webBrowserActivity.findViewById(R.id.cv_ad_container);
        cardView.setVisibility(View.VISIBLE);
        LinearLayout adContainerView = (LinearLayout) webBrowserActivity.findViewById(R.id.ll_ad_container);
        // The NativeAdViewIds bind the native_2 layout's media container, icon, title, subtitle,
        // body, options and call-to-action views; N_SafeBrowser is the placement name handed to
        // showAd.
        webBrowserActivity.adView.showAd(adContainerView, new NativeAdViewIds(R.layout.view_ads_native_2, R.id.v_mediaViewContainer, R.id.iv_icon, R.id.tv_title, R.id.tv_subtitle, R.id.tv_body, R.id.v_options, R.id.btn_cta), "N_SafeBrowser", new AdShowCallback());
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        AdmobNativeAdProvider provider = ((AdmobNativeAdProvider) this.delegate);
        provider.getClass();
        AdmobNativeAdProvider.logger.debug("==> onAdLoaded");
        provider.nativeAd = nativeAd;
        provider.retryScheduler.reset();
        provider.loading = false;
        Stack<AdManager.NativeAdPresenter<?, ?, ?>> stack = PendingAdHolder.getInstance().pendingRequests;
        // With no pending request the ad simply stays cached in the provider for a later caller.
        AdManager.NativeAdPresenter<?, ?, ?> adItem = stack.isEmpty() ? null : stack.pop();
        // Only an Admob presenter takes the ad; it then holds it, so the provider drops its own
        // reference and starts loading the next ad. A popped presenter of another type is not
        // pushed back, and the ad stays cached.
        if (adItem instanceof AdmobNativeAdPresenter) {
            AdmobNativeAdPresenter nativeAdItem = (AdmobNativeAdPresenter) adItem;
            nativeAdItem.ad = nativeAd;
            nativeAdItem.loader = null;
            nativeAdItem.adView = null;
            nativeAdItem.callback.onNativeAdLoaded();
            provider.nativeAd = null;
            provider.loadNativeAd();
        }
    }

    @Override
    public boolean test(Object object) {
        int kind = this.kind;
        Object obj = this.delegate;
        switch (kind) {
            case 26:
                return ((ScreenshotMainPresenter) obj).isSelected((ScreenshotImage) object);
            default:
                ScreenshotRecycleBinPresenter screenshotRecycleBinPresenter = (ScreenshotRecycleBinPresenter) obj;
                RecycledScreenshot screenshotBinItem = (RecycledScreenshot) object;
                screenshotRecycleBinPresenter.getClass();
                return screenshotRecycleBinPresenter.selectedIds.contains(screenshotBinItem.id);
        }
    }
}
