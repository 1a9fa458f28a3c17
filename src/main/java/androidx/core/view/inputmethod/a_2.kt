package androidx.core.view.inputmethod

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Display
import android.view.View
import android.widget.LinearLayout
import android.widget.RemoteViews

import androidx.arch.core.util.Function
import androidx.cardview.widget.CardView
import androidx.core.util.Predicate
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import permission.PermissionRequester

import ads.PendingAdRequest
import ads.RewardedAdLoader

import app.license.MessageDispatcher
import app.license.PurchaseValidationTask

import broadcast.BroadcastHelper

import callbacks.ContinuationDispatcher
import callbacks.TaskHolder

import com.adtiny.core.AdManager
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.applovin.exoplayer2.c.i_2
import com.applovin.exoplayer2.e.l_2
import com.applovin.exoplayer2.h.s_2
import com.applovin.exoplayer2.h.u_2
import com.applovin.exoplayer2.i.k_2
import com.applovin.exoplayer2.m.m_2
import com.alsato.boost.antivirus.ui.activity.AntivirusAppsActivity
import com.alsato.boost.antivirus.ui.activity.AntivirusSettingsActivity
import com.alsato.boost.cysarel.ui.activity.CysaRelActivity
import com.alsato.boost.cysarel.ui.activity.CysaRelSettingsActivity
import com.alsato.boost.battery.ui.activity.BatteryDeveloperActivity
import com.alsato.boost.clipboardmanager.ui.activity.ClipboardManagerActivity
import com.alsato.boost.devicestatus.ui.activity.DeviceStatusActivity
import com.alsato.boost.main.ui.activity.AboutActivity
import com.alsato.boost.main.ui.activity.ChooseLanguageActivity
import com.alsato.boost.main.ui.activity.NotificationSettingActivity
import com.alsato.boost.main.ui.activity.PrivacyActivity
import com.alsato.boost.main.ui.activity.SettingsActivity
import com.alsato.boost.permissionmanager.ui.persenter.AppPermissionsPresenter
import com.alsato.boost.calvovia.ui.activity.ScreenshotRecycleBinActivity
import com.alsato.boost.wifisecurity.ui.activity.WifiSecurityWhiteListActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.inmobi.media.cx
import com.inmobi.media.y_2
import com.welvelix.common.ui.view.TitleBar

import app.config.ConditionKeyResolver
import app.config.RemoteConfigConditionMatcher

import crash.NativeComponent
import crash.NativeComponentProxy

import deferred.Deferred
import deferred.Provider

import dispatch.TaskDispatcher

import alsato.antivirus.boost.applock.R

import appmanager.ui.AppManagerView

import java.util.HashSet

import listitem.JunkItem

import recyclebin.RecycledScreenshot

import nativead.NativeAdStyle

import notification.PromotionNotificationHelper

import org.json.JSONObject

import appmanager.AppListFragment

import pending.PendingActions

import ads.ui.AppListView

import contract.ScreenshotRecycleBinModel

import remote.RemoteConfig

import remotecache.ConfigSnapshot

import app.ui.adapter.SelectableAdapter

import storage.EntryStore

import sync.GuardedAction

import task.BackgroundTask

import upload.Uploader

/**
 * One callback object for many call sites: [c] selects which body runs and [d] is the object it acts on.
 */
class a_2(target: Any?, kind: Int) :
    InputConnectionCompat.OnCommitContentListener,
    TaskDispatcher.Callback,
    s_2.a_2,
    i_2.a_2,
    m_2.b.a_2,
    BackgroundTask.OnFinishedListener,
    TitleBar.ButtonClickListener,
    PendingActions.Callback,
    JunkItem.ItemClickListener,
    AdManager.NativeAdCallback,
    Function<Any?, Any?>,
    SelectableAdapter.SelectionListener,
    Predicate<Any?>,
    PermissionRequester.PermissionResultListener,
    EntryStore.Callback,
    Deferred.Handler,
    OnCompleteListener<Any?>,
    SuccessContinuation<Any?, Any?>,
    y_2,
    ConditionKeyResolver.KeyExistenceChecker,
    GuardedAction,
    PurchasesUpdatedListener {
    /**
     * Selects which body a multi-branch override runs; kind values are fixed where each instance
     * is built and must match the cast made on d.
     */
    @JvmField
    val c: Int

    /**
     * The receiver every override casts to its own expected type; a mismatch with c fails with
     * ClassCastException at callback time, not at construction.
     */
    @JvmField
    val d: Any?

    override fun onFinished() {
        (d as AntivirusAppsActivity).onResultReady()
    }

    override fun apply(o: Any?): Any? {
        // Only kind 14 builds a notification view; every other kind treats the input as a cursor
        // and fills the map held in d.
        if (c != 14) {
            val map = d as MutableMap<Long, MutableSet<EntryStore.Entry>>
            val cursor: Cursor = o as Cursor
            // Column 0 is the grouping id, columns 1 and 2 form the entry; rows sharing an id
            // collect into one set, and the HashSet drops duplicate entries.
            while (cursor.moveToNext()) {
                val rId: Long = cursor.getLong(0)
                var tags: MutableSet<EntryStore.Entry>? = map[rId]
                if (tags == null) {
                    tags = HashSet()
                    map[rId] = tags
                }
                tags.add(EntryStore.Entry(cursor.getString(1), cursor.getString(2)))
            }
            // The map in d is filled in place, so the return value carries nothing.
            return null
        }
        val helper: PromotionNotificationHelper = d as PromotionNotificationHelper
        val layoutId: Int = o as Int
        val context: Context = helper.context
        val views = RemoteViews(context.getPackageName(), layoutId)
        views.setTextViewText(R.id.tv_title, context.getResources().getString(R.string.text_merry_christmas))
        views.setImageViewResource(R.id.iv_logo, R.drawable.keep_ic_notification_christmas_sale)
        // 8 is View.GONE, so the action button never shows in this layout.
        views.setViewVisibility(R.id.btn_action, 8)
        // 8 is View.GONE and 0 is View.VISIBLE: the icon frame is hidden from API 31 on and shown
        // below it.
        views.setViewVisibility(R.id.fl_icon, if (Build.VERSION.SDK_INT >= 31) 8 else 0)
        return views
    }

    override fun hasKey(key: String?): Boolean {
        // Kind 26 asks the wrapped config source; every other kind checks the raw JSON object for
        // the key.
        return if (c != 26) {
            (d as JSONObject).has(key)
        } else {
            (d as RemoteConfigConditionMatcher).configSource.hasKey(key)
        }
    }

    override fun onItemClick(id: Int, groupId: Int) {
        // Kind 11 belongs to the battery developer screen; every other kind routes the settings
        // menu by groupId, and unlisted ids do nothing.
        if (c != 11) {
            val activity: SettingsActivity = d as SettingsActivity
            when (groupId) {
                4 -> {
                    activity.startActivity(Intent(activity, NotificationSettingActivity::class.java))
                }
                5 -> {
                    activity.startActivity(Intent(activity, AntivirusSettingsActivity::class.java))
                }
                101 -> SettingsActivity.TemperatureUnitDialogFragment().showSafely(
                    activity,
                    "TemperatureUnitDialogFragment"
                )
                102 -> activity.startActivity(Intent(activity, ChooseLanguageActivity::class.java))
                103 -> activity.startActivity(Intent(activity, PrivacyActivity::class.java))
                104 -> activity.startActivity(Intent(activity, AboutActivity::class.java))
            }
            return
        }
        val activity: BatteryDeveloperActivity = d as BatteryDeveloperActivity
        if (groupId == 3) {
            // Mode 0 is Context.MODE_PRIVATE.
            val preferences: SharedPreferences? = activity.getSharedPreferences("battery", 0)
            // Falls back to 20 both when the key is absent and when no preferences object comes
            // back, so the dialog always gets a number.
            val percent: Int = preferences?.getInt("debug_battery_percent", 20) ?: 20
            val dialog = BatteryDeveloperActivity.BatteryPercentDialogFragment()
            val args: Bundle = Bundle()
            args.putInt("currentNumber", percent)
            dialog.setArguments(args)
            dialog.show(activity.getSupportFragmentManager(), "BatteryLevelDialogFragment")
        }
    }

    override fun createProgressiveMediaExtractor(): s_2 {
        return u_2.a_2.b(d as l_2)
    }

    override fun onSelectionChanged() {
        val fragment: Fragment = d as AppListFragment
        val activity: FragmentActivity? = fragment.activity
        if (activity is AppManagerView) {
            activity.refresh()
        }
    }

    override fun onNativeComponentReady(handle: Provider) {
        val proxy: NativeComponentProxy = d as NativeComponentProxy
        // Priority 3 is Log.DEBUG; the message is written only when debug logging is enabled for
        // this tag.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null)
        val nativeComponent: NativeComponent = handle.get() as NativeComponent
        proxy.component.set(nativeComponent)
    }

    override fun execute(): Any? {
        (d as Uploader).eventStore.clear()
        return null
    }

    override fun onClick2() {
        // Kind 9 opens diary settings, kind 12 clears clipboard history, and any other kind adds a
        // wifi white-list entry.
        if (c != 9) {
            if (c != 12) {
                val activity: WifiSecurityWhiteListActivity = d as WifiSecurityWhiteListActivity
                WifiSecurityWhiteListActivity.AddWhiteListBottomSheetDialog()
                    .showSheet(activity, "AddWhiteListBottomSheetDialog")
            } else {
                val activity: ClipboardManagerActivity = d as ClipboardManagerActivity
                val preferences: SharedPreferences? = activity.getSharedPreferences("clipboard_manager", 0)
                // Defaults to enabled, so a fresh install still offers the delete dialog; when the
                // manager is switched off the click does nothing.
                if (preferences?.getBoolean("clipboard_manager_enabled", true) ?: true) {
                    ClipboardManagerActivity.ClearHistoryDialog()
                        .showSafely(activity, "ConfirmDeleteClipboardHistoryDialogFragment")
                }
            }
        } else {
            val context: Context = d as CysaRelActivity
            context.startActivity(Intent(context, CysaRelSettingsActivity::class.java))
        }
    }

    override fun finish() {
        cx.a(d as cx)
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        val controller: MessageDispatcher = d as MessageDispatcher
        val responseCode: Int = billingResult.responseCode
        val message: String = "PurchasesUpdatedListener responseCode: $responseCode"
        MessageDispatcher.LOG.logInfo(message)
        val mainHandler: Handler = controller.mainHandler
        // Success needs response code 0 and a non-null list; only the first purchase is passed on,
        // and an empty list passes null.
        if (responseCode == 0 && purchases != null) {
            var purchase: Purchase? = null
            if (purchases.size > 0) purchase = purchases[0] as Purchase
            val billingResponseListener: MessageDispatcher.PurchaseListener? = controller.purchaseListener
            if (billingResponseListener != null) {
                // Listeners are always called through the main handler, so they run on the main
                // thread whichever thread delivers the billing result.
                mainHandler.post(PurchaseValidationTask(controller, purchase, billingResponseListener, responseCode))
                // The listener is cleared after one post so a single purchase flow is answered
                // once; later updates with no listener are only logged.
                controller.purchaseListener = null
            }
        } else {
            val billingResponseListener: MessageDispatcher.PurchaseListener? = controller.purchaseListener
            if (billingResponseListener != null) {
                mainHandler.post {
                    billingResponseListener.onError(responseCode)
                }
                // Failures clear the listener the same way, so the next flow must register a new
                // one.
                controller.purchaseListener = null
            }
        }
    }

    override fun runPendingTask() {
        // Kind 1 runs a held task, kind 2 notifies the rewarded-ad listeners, and any other kind
        // runs the pending ad request.
        if (c != 1) {
            if (c != 2) (d as PendingAdRequest).task.run() else (d as RewardedAdLoader.RewardedAdListenerAdapter).outer.notifyListener()
        } else {
            (d as TaskHolder).task.run()
        }
    }

    override fun onPermissionResult(isGranted: Boolean) {
        // The view may already be detached, in which case the result is dropped.
        val view: AppListView? = (d as AppPermissionsPresenter).view as AppListView?
        view?.setRefreshing(isGranted)
    }

    override fun onCommitContent(inputContentInfo: InputContentInfoCompat, flags: Int, opts: Bundle?): Boolean {
        return InputConnectionCompat.a(d as View, inputContentInfo, flags, opts)
    }

    override fun onComplete(task: Task<Any?>) {
        BroadcastHelper.completeIntent(d as Intent)
    }

    override fun onDefaultDisplayChanged(display: Display) {
        m_2.a(d as m_2, display)
    }

    override fun onNativeAdLoaded() {
        val activity: DeviceStatusActivity = d as DeviceStatusActivity
        // Returns early on a finishing activity so the ad is not bound into views that are being
        // torn down.
        if (activity.isFinishing) {
            return
        }
        val cvNativeAdContainer: CardView = activity.findViewById(R.id.cv_ad_container)
        val llNativeAdContainer: LinearLayout = activity.findViewById(R.id.ll_ad_container)
        cvNativeAdContainer.setVisibility(View.VISIBLE)
        // -1 is 0xFFFFFFFF, opaque white.
        llNativeAdContainer.setBackgroundColor(-1)
        activity.adHandle.showAd(
            llNativeAdContainer,
            kotlin.jvm.internal.s_2.f(),
            "N_DeviceStatus",
            NativeAdStyle()
        )
    }

    override fun releaseOutputBuffer(buffer: i_2) {
        com.applovin.exoplayer2.i.c_2.a(d as com.applovin.exoplayer2.i.c_2, buffer as k_2)
    }

    override fun test(o: Any?): Boolean {
        val holder: ScreenshotRecycleBinActivity.ScreenshotGroupAdapter.GroupViewHolder =
            d as ScreenshotRecycleBinActivity.ScreenshotGroupAdapter.GroupViewHolder
        val item: RecycledScreenshot = o as RecycledScreenshot
        return (holder.adapter.activity.getPresenter() as ScreenshotRecycleBinModel).isSelected(item)
    }

    override fun then(o: Any?): Task<Any?> {
        // Kind 23 waits on both caches; any other kind wraps the response held in d in an
        // already-completed task.
        if (c != 23) {
            val response: com.google.firebase.remoteconfig.internal.b.a_2 =
                d as com.google.firebase.remoteconfig.internal.b.a_2
            return Tasks.forResult<Any?>(response)
        }
        val remoteConfig: RemoteConfig = d as RemoteConfig
        val fetch: Task<ConfigSnapshot> = remoteConfig.fetchedCache.get()
        val activate: Task<ConfigSnapshot> = remoteConfig.activatedCache.get()
        // whenAllComplete succeeds even when a cache read fails, so the continuation has to check
        // each task itself.
        return Tasks.whenAllComplete(fetch, activate)
            .continueWithTask(
                remoteConfig.executor,
                ContinuationDispatcher(remoteConfig, fetch, activate, 7)
            ) as Task<Any?>
    }

    init {
        this.d = target
        this.c = kind
    }
}
