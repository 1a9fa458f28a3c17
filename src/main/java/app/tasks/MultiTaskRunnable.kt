package app.tasks

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.core.util.Consumer
import app.animation.ProgressAdapter
import app.base.ui.BaseResultActivity
import app.jump.NotificationReminder
import app.license.MessageDispatcher
import app.notification.NotificationAction
import app.pkginfo.AppInfo
import app.resource.ResourceInfo
import app.util2.FormatUtils
import app.wifi.scan.OptionalText
import app.wifi.scan.WifiScanInfo
import applock.AppLockManager
import com.alsato.boost.applock.config.ConfigChangeController
import com.alsato.boost.applock.ui.presenter.DisguiseLockPresenter
import com.alsato.boost.appmanager.ui.presenter.AppBackupManagerPresenter
import com.alsato.boost.main.ui.activity.InitEngineActivity
import com.alsato.boost.permissionmanager.ui.persenter.PermissionManagerAppPresenter
import com.alsato.boost.permissionmanager.ui.persenter.PermissionManagerLabelPresenter
import com.alsato.boost.securebrowser.ui.activity.WebBrowserActivity
import com.alsato.boost.wifisecurity.ui.activity.WifiSecurityMainActivity
import com.alsato.boost.wifisecurity.ui.presenter.WifiSecurityMainPresenter
import com.alsato.boost.wifisecurity.ui.presenter.WifiSecurityWhiteListPresenter
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity
import com.welvelix.common.ui.dialog.ProgressDialogFragment
import ads.ui.NativeListView
import app.permission3.AdResult
import app.backup2.DeleteCompletion
import alsato.antivirus.boost.applock.R
import permission.guide.HuaweiPermissionUtil
import permission.guide.OppoPermissionUtil
import contract.WifiSecurityMainView
import contract.WifiWhiteListView
import app.permission2.AppPermissionData
import java.io.File

/**
 * Runnable that runs one of several small callbacks, chosen by [kind],
 * on [target] with [payload].
 */
class MultiTaskRunnable(
    val kind: Int,
    val target: Any?,
    val payload: Any?
) : Runnable {
    /**
     * Each branch casts target and payload to fixed types, so a caller pairing a kind with the
     * wrong objects fails with ClassCastException here rather than where the runnable was built.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val retryAd = target as RetryAdManager
                val callback = payload as RetryAdManager.RetryCallback
                val s = "==> retryAd, retriedTimes: " + retryAd.retriedTimes
                RetryAdManager.LOG.logDebugText(s)
                callback.onRetry()
            }
            1, 2 -> {
                // Dispatched ExoPlayer-internal audio/video renderer events; that player is not
                // part of this app, so there is nothing to do.
            }
            3, 4 -> {
                // No code in the app posts these kinds any more (a lifecycle dispatch and an ad
                // session callback), and the handler, callback and session types they used are not
                // part of the app: nothing to do.
            }
            5 -> {
                val disguiseLockPresenter:DisguiseLockPresenter = target as DisguiseLockPresenter
                val appInfo:AppInfo = payload as AppInfo
                val appLockManager:AppLockManager = disguiseLockPresenter.appLockManager
                val packageName = appInfo.packageName
                val lockedAppInfo = AppInfo(packageName, true)
                // update() returning a count above zero means at least one row changed; only then
                // is the config-change notice sent and the UI step posted, so a missing row logs
                // an error and nothing else.
                val boolean:Boolean = if (appLockManager.lockDb.updateLockedApp(lockedAppInfo) > 0) {
                    ConfigChangeController.notifyConfigChanged(13, appLockManager.appContext)
                    true
                } else {
                    false
                }
                if (boolean) {
                    // The follow-up is posted to the presenter's handler rather than run here, so
                    // it runs on that handler's thread.
                    disguiseLockPresenter.handler.post(DispatchTask(8, disguiseLockPresenter, appInfo))
                } else {
                    DisguiseLockPresenter.LOG.logError("Disguise lock app failed", null)
                }
            }
            6 -> {
                val presenter = target as AppBackupManagerPresenter
                val filePath = payload as String
                val file = File(filePath)
                // delete() is attempted only for an existing regular file; a directory or missing
                // path reports false without touching the file system.
                val deleted = if (file.isFile && file.exists()) {
                    file.delete()
                } else false
                // The result is posted back on the presenter's handler whether or not the delete
                // happened, so the view always gets a completion.
                presenter.handler.post(DeleteCompletion(presenter, deleted))
            }
            7 -> {
                val baseResultActivity:BaseResultActivity<*> = target as BaseResultActivity<*>
                val progressDialogFragment = payload as ProgressDialogFragment
                // Dismissing a fragment that is not added, or whose activity is finishing, is
                // skipped, and so are the ad and finish() that follow.
                if (!baseResultActivity.isFinishing && progressDialogFragment.isAdded && progressDialogFragment.fragmentManager != null) {
                    progressDialogFragment.dismissSafely(baseResultActivity)
                    baseResultActivity.showInterstitialAd(null)
                    baseResultActivity.finish()
                }
            }
            8 -> {
                val context = target as Context
                val resourceInfo = payload as ResourceInfo
                NotificationReminder.getInstance(context).sendMireRiaNotification(resourceInfo.title, Html.fromHtml(context.getString(
                    R.string.title_delete_updated_apk, resourceInfo.description, FormatUtils.formatSize(
                        1, resourceInfo.size))))
            }
            9 -> {
                val initEngineActivity = target as InitEngineActivity
                val notificationAction = payload as NotificationAction
                notificationAction.label = initEngineActivity.getString(R.string.done)
                notificationAction.enabled = false
                val adapter:ProgressAdapter = initEngineActivity.adapter
                // itemCount.dec() is the last position, so the item changed is the final row; with
                // an empty adapter this becomes -1.
                adapter.notifyItemChanged(adapter.itemCount.dec())
            }
            10 -> {
                val presenter = target as PermissionManagerAppPresenter
                val appPermissionData = payload as AppPermissionData
                // Only the permission list is passed on, and it is posted to the presenter's
                // handler rather than delivered from this thread.
                presenter.handler.post(androidx.core.content.res.a_2(13, presenter, appPermissionData.loadPermissionApps()))
            }
            11 -> {
                val permissionManagerLabelPresenter:PermissionManagerLabelPresenter = target as PermissionManagerLabelPresenter
                @Suppress("UNCHECKED_CAST")
                val list = payload as List<AdResult>
                // The view may be null once detached, so the label groups are shown only while a
                // view is attached.
                val nativeListView:NativeListView? = permissionManagerLabelPresenter.view as NativeListView?
                if (nativeListView != null) {
                    nativeListView.showAdList(list)
                }
            }
            12 -> {
                val firstView = target as TextView
                val secondView = payload as TextView
                firstView.visibility = View.VISIBLE
                secondView.visibility = View.VISIBLE
            }
            13 -> {
                val fullScreenChromeClient = target as WebBrowserActivity.FullScreenChromeClient
                val webBrowserActivity:WebBrowserActivity = payload as WebBrowserActivity
                // Nothing happens while the browser is paused or when no custom view is in full
                // screen.
                if (webBrowserActivity.lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED) && fullScreenChromeClient.customViewContainer != null) {
                    val hostActivity:WebBrowserActivity? = fullScreenChromeClient.getActivity2() as WebBrowserActivity?
                    if (hostActivity != null && (hostActivity.window.decorView.systemUiVisibility and 2) == 0) {
                        fullScreenChromeClient.hideNavigationBar()
                    }
                }
            }
            14 -> {
                val activity = target as WifiSecurityMainActivity
                val optionalText:OptionalText = payload as OptionalText
                // The third argument is true only when errorCode is 0, so any non-zero code shows
                // the scan as having ended with an error.
                WifiSecurityMainActivity.setScanning(activity.statusView, false, optionalText.state == 0)
            }
            15 -> {
                // One Wi-Fi check runs on the presenter's executor and reports to the consumer.
                val scanner = target as WifiSecurityMainPresenter.WifiScanner
                @Suppress("UNCHECKED_CAST")
                val consumer = payload as Consumer<OptionalText>
                scanner.scan(consumer)
            }
            16 -> {
                val presenter = target as WifiSecurityMainPresenter
                val optionalText:OptionalText = payload as OptionalText
                // The view may be null once detached, so the text is shown only while a view is
                // attached.
                val wifiSecurityMainView:WifiSecurityMainView? = presenter.view as WifiSecurityMainView?
                if (wifiSecurityMainView != null) {
                    wifiSecurityMainView.showSslSplitResult(optionalText)
                }
            }
            17 -> {
                val presenter = target as WifiSecurityWhiteListPresenter
                val wifiScanInfo:WifiScanInfo = payload as WifiScanInfo
                // The view may be null once detached, so the entry is added only while a view is
                // attached.
                val wifiWhiteListView:WifiWhiteListView? = presenter.view as WifiWhiteListView?
                if (wifiWhiteListView != null) {
                    wifiWhiteListView.onWhiteListItemRemoved(wifiScanInfo)
                }
            }
            18, 20, 21 -> {
                // No code in the app posts these kinds any more (a future result queued while its
                // results list was missing, a wrapped runnable that failed its outer future, and a
                // task supplier completing a TaskCompletionSource), and the queue, future, task and
                // supplier types they used are not part of the app: nothing to do.
            }
            19 -> {
                // Applied an SDK executor's thread priority and StrictMode policy before running a
                // task; that thread setup type is not part of this app and no code posts this kind,
                // so there is nothing to do.
            }
            22 -> {
                // Recorded Firebase Performance's app start trace (AppStartTrace), an SDK internal
                // with no public equivalent in the stand-in; nothing to do.
            }
            23 -> {
                // Ran an InMobi SDK internal step (com.inmobi.media.cu); that SDK is not part of this
                // app, so there is nothing to do.
            }
            24 -> {
                val huaweiPermissionUtil = target as HuaweiPermissionUtil
                val activity = payload as Activity
                huaweiPermissionUtil.openProtectSettings(activity)
                val emuiVersion = huaweiPermissionUtil.emuiVersion
                // The guide shown depends on the EMUI version: below 5.0 it uses 16, 8.0 or above
                // uses 21, and anything in between uses 17. The settings screen is opened before
                // the guide.
                CommonGuideDialogActivity.launchWithSayWhat(when {
                    emuiVersion < 5.0 -> 16
                    emuiVersion >= 8.0f -> 21
                    else -> 17
                }, activity)
            }
            25 -> {
                val oppoPermissionUtil = target as OppoPermissionUtil
                val activity = payload as Activity
                val log = OppoPermissionUtil.LOG
                // On supported devices each start is wrapped on its own, so a failure to open the
                // first screen is logged and the guide is still tried.
                if (oppoPermissionUtil.isSupported) {
                    try {
                        val intent = Intent()
                        intent.action = "com.oppo.safe.permission.PermissionTopActivity"
                        activity.startActivity(intent)
                    } catch (e:Exception) {
                        log.logError("OppoPermissionUtil open safe center failed", e)
                    }
                    val guideIntent = Intent()
                    guideIntent.component = ComponentName(activity.packageName, "com.welvelix.common.permissionguide.activity.BlackBackgroundCommonGuideDialogActivity")
                    // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
                    guideIntent.addFlags(268435456)
                    guideIntent.putExtra("SayWhat", 49)
                    try {
                        activity.startActivity(guideIntent)
                    } catch (e:Exception) {
                        log.logError("OppoPermissionUtil perform AutoStartItem failed", e)
                    }
                } else {
                    val startupIntent = Intent("android.intent.action.startup_manager")
                    try {
                        // The guide is launched only if the startup manager screen opened without
                        // throwing, because both calls share one try block.
                        activity.startActivity(startupIntent)
                        CommonGuideDialogActivity.launchWithSayWhat(3, activity)
                    } catch (e:Exception) {
                        log.logError("OppoPermissionUtil perform AutoStartItem failed", e)
                    }
                }
            }
            else -> {
                (target as MessageDispatcher.MessageHandler).onEvent(payload as MessageDispatcher.DispatchEvent)
            }
        }
    }
}
