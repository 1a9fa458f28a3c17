package androidx.core.view.inputmethod

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Handler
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

import app.license.MessageDispatcher
import app.license.PurchaseValidationTask

import com.adtiny.core.AdManager
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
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
import com.welvelix.common.ui.view.TitleBar

import app.config.ConditionKeyResolver
import app.config.RemoteConfigConditionMatcher

import alsato.antivirus.boost.applock.R

import appmanager.ui.AppManagerView


import listitem.JunkItem

import recyclebin.RecycledScreenshot

import app.devicestatus.AdShowCallback
import app.jump.NotificationReminder
import app.tasks.NativeAdViewIds

import org.json.JSONObject

import appmanager.AppListFragment

import ads.ui.AppListView

import contract.ScreenshotRecycleBinModel

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import app.ui.adapter.SelectableAdapter

/**
 * One callback object for many call sites: [c] selects which body runs and [d] is the object it acts on.
 */
class a_2(target: Any?, kind: Int) :
    InputConnectionCompat.OnCommitContentListener,
    TitleBar.ButtonClickListener,
    JunkItem.ItemClickListener,
    AdManager.NativeAdCallback,
    Function<Any?, Any?>,
    SelectableAdapter.SelectionListener,
    Predicate<Any?>,
    PermissionRequester.PermissionResultListener,
    OnCompleteListener<Any?>,
    SuccessContinuation<Any?, Any?>,
    ConditionKeyResolver.KeyExistenceChecker,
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

    fun onFinished() {
        (d as AntivirusAppsActivity).onResultReady()
    }

    override fun apply(o: Any?): Any? {
        // Only kind 14 builds a notification view; every other kind read event metadata rows of
        // the Firebase transport's event store, which is not part of this app, and returns null.
        if (c != 14) {
            return null
        }
        val helper: NotificationReminder = d as NotificationReminder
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

    /**
     * Created an ExoPlayer-internal media extractor; that player is not part of this app, so there
     * is none.
     */
    fun createProgressiveMediaExtractor(): Any? {
        return null
    }

    override fun onSelectionChanged() {
        val fragment: Fragment = d as AppListFragment
        val activity: FragmentActivity? = fragment.activity
        if (activity is AppManagerView) {
            activity.refresh()
        }
    }

    /**
     * Handed Crashlytics its native crash component, an SDK internal that is not part of this app;
     * nothing to do.
     */
    fun onNativeComponentReady(handle: Any?) {
    }

    /**
     * Cleared the Firebase transport's event store, an SDK internal that is not part of this app;
     * nothing to do.
     */
    fun execute(): Any? {
        return null
    }

    override fun onClick2() {
        // Kind 9 opens diary settings, kind 12 clears clipboard history, and any other kind adds a
        // wifi white-list entry.
        if (c != 9) {
            if (c != 12) {
                val activity: WifiSecurityWhiteListActivity = d as WifiSecurityWhiteListActivity
                WifiSecurityWhiteListActivity.AddWhiteListDialogFragment()
                    .showSafely(activity, WifiSecurityWhiteListActivity.AddWhiteListDialogFragment.TAG)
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

    /**
     * Finished an InMobi SDK internal step; that SDK is not part of this app, so there is nothing to
     * do.
     */
    fun finish() {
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

    /**
     * No code in the app hands this object out as a pending-task callback any more, and the held
     * task, rewarded-ad listener and pending ad request types it ran are not part of the app;
     * nothing to do.
     */
    fun runPendingTask() {
    }

    override fun onPermissionResult(isGranted: Boolean) {
        // The view may already be detached, in which case the result is dropped.
        val view: AppListView? = (d as AppPermissionsPresenter).view as AppListView?
        view?.setRefreshing(isGranted)
    }

    /**
     * Passed committed content to an androidx-internal receiver of the view; no code in the app
     * creates this kind, so the content is not consumed.
     */
    override fun onCommitContent(inputContentInfo: InputContentInfoCompat, flags: Int, opts: Bundle?): Boolean {
        return false
    }

    /**
     * Released the wake lock of a Firebase Messaging broadcast, an SDK internal that is not part
     * of this app; nothing to do.
     */
    override fun onComplete(task: Task<Any?>) {
    }

    /**
     * Told an ExoPlayer-internal video helper about a display change; that player is not part of
     * this app, so there is nothing to do.
     */
    fun onDefaultDisplayChanged(display: Display) {
    }

    override fun onNativeAdLoaded() {
        val activity: DeviceStatusActivity = d as DeviceStatusActivity
        // Returns early on a finishing activity so the ad is not bound into views that are being
        // torn down.
        if (activity.isFinishing) {
            return
        }
        val cvNativeAdContainer: CardView = activity.findViewById<View>(R.id.cv_ad_container) as CardView
        val llNativeAdContainer: LinearLayout = activity.findViewById<View>(R.id.ll_ad_container) as LinearLayout
        cvNativeAdContainer.setVisibility(View.VISIBLE)
        // -1 is 0xFFFFFFFF, opaque white.
        llNativeAdContainer.setBackgroundColor(-1)
        activity.adHandle.showAd(
            llNativeAdContainer,
            NativeAdViewIds(R.layout.view_ads_native_2, R.id.v_mediaViewContainer, R.id.iv_icon, R.id.tv_title,
                R.id.tv_subtitle, R.id.tv_body, R.id.v_options, R.id.btn_cta),
            "N_DeviceStatus",
            AdShowCallback()
        )
    }

    /**
     * Released an ExoPlayer-internal decoder buffer; that player is not part of this app, so there
     * is nothing to do.
     */
    fun releaseOutputBuffer(buffer: Any?) {
    }

    override fun test(o: Any?): Boolean {
        val holder: ScreenshotRecycleBinActivity.ScreenshotGroupAdapter.GroupViewHolder =
            d as ScreenshotRecycleBinActivity.ScreenshotGroupAdapter.GroupViewHolder
        val item: RecycledScreenshot = o as RecycledScreenshot
        return (holder.adapter.activity.getPresenter() as ScreenshotRecycleBinModel).isSelected(item)
    }

    @Suppress("UNCHECKED_CAST")
    override fun then(o: Any?): Task<Any?> {
        // Kind 23 activates the fetched remote config (Remote Config's own cache handling is
        // internal, so the public activate() does it); any other kind wraps the fetch response
        // held in d in an already-completed task.
        if (c != 23) {
            return Tasks.forResult<Any?>(d)
        }
        return (d as FirebaseRemoteConfig).activate() as Task<Any?>
    }

    init {
        this.d = target
        this.c = kind
    }
}
