/*
 * A Runnable that uses its kind number to choose one of many small jobs, and casts first and
 * second to the types that kind expects, so a wrong pairing fails with a ClassCastException when
 * it runs. Many kinds push the results of background work into a presenter's view or an activity,
 * such as app items, backup groups, IP addresses, battery text and Wi-Fi scan results. Others
 * query screenshot images from MediaStore, write a Wi-Fi whitelist row, wait for a Firebase
 * messaging token, report that the app went to the background, or open settings screens for
 * permission guides. Each job runs on whichever thread the instance is posted to. Kind 13
 * continues by posting a DispatchTask to the presenter's main handler.
 */
package com.applovin.exoplayer2.b

import app.license.AdvertisingIds
import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import contract.AppBackupManagerView
import com.alsato.boost.appmanager.model.BackupApk
import ui.expandable.ExpandableGroup
import app.pkginfo.AppInfo
import com.alsato.boost.applock.ui.presenter.DisguiseLockPresenter
import com.alsato.boost.appmanager.ui.presenter.AppBackupManagerPresenter
import com.alsato.boost.batteryinfo.ui.activity.BatteryInfoMainActivity
import com.alsato.boost.networkspeed.ui.presenter.NetworkSpeedTestPresenter
import com.alsato.boost.calvovia.model.ScreenshotImage
import com.alsato.boost.wifisecurity.ui.activity.WifiSecurityMainAdapter
import com.alsato.boost.wifisecurity.ui.activity.WifiSecurityMainActivity
import com.alsato.boost.wifisecurity.ui.presenter.WifiSecurityWhiteListPresenter
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity
import app.util2.DeviceUtils
import app.util2.ForegroundService
import app.util2.ForegroundServiceStarter
import app.core.AppAdsManager
import app.mvp.view.ItemListView
import alsato.antivirus.boost.applock.R
import foreground.ForegroundTracker
import app.menu.StringPair
import app.scan.view.NetworkSpeedTestViewImpl
import permission.guide.AndroidPermissionUtil
import permission.guide.OppoPermissionUtil
import permission.guide.SamsungPermissionUtil
import permission.PermissionHelper
import permission.guide.GuideDialogTask
import app.calvovia.ScreenshotManager
import app.tasks.DispatchTask
import app.wifi.scan.OptionalText
import app.wifi.scan.WifiScanInfo
import java.io.Serializable
import java.util.LinkedList

/**
 * Holds no state beyond its three fields, so running an instance again repeats its kind's work,
 * for example issuing another MediaStore query for kind 11.
 */
class e0_2 : Runnable {
    @JvmField
    val kind: Int

    /**
     * For most kinds this holds the receiver of the work, such as a presenter, activity or
     * manager, while second holds the value it acts on.
     */
    @JvmField
    val first: Any?

    @JvmField
    val second: Any?

    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * The string goes into second and the serializable goes into first, which is the reverse of
     * their order in the argument list.
     */
    constructor(target: String?, params: Serializable?, kind: Int) {
        this.kind = kind
        this.second = target
        this.first = params as Any?
    }

    override fun run() {
        when (kind) {
            0, 1, 2 -> {
                // Dispatched ExoPlayer-internal audio/video renderer events; that player is not
                // part of this app, so there is nothing to do.
            }

            3, 4, 5 -> {
                // Forwarded app events, matched button text for suggested events and answered an
                // app-settings callback inside the Facebook SDK; that SDK is not part of this app,
                // so there is nothing to do.
            }

            6 -> {
                run {
                    // If the presenter has no view attached, the update is skipped without error,
                    // and a null item is passed on as is.
                    val presenter = first as DisguiseLockPresenter
                    val item = second as AppInfo?
                    val v = presenter.view as ItemListView?
                    v?.updateItem(item)
                }
            }

            7 -> {
                run {
                    val presenter = first as AppBackupManagerPresenter
                    @Suppress("UNCHECKED_CAST")
                    val allItemList = second as List<ExpandableGroup<BackupApk>>
                    val v = presenter.view as AppBackupManagerView?
                    v?.showBackupApks(allItemList)
                }
            }

            8 -> {
                run {
                    // The charging icon is shown first, then the estimate text, and a null text is
                    // passed straight to showText.
                    val activity = first as BatteryInfoMainActivity
                    val text = second as String?
                    activity.chargingIcon.visibility = View.VISIBLE
                    activity.estimateView.showText(text, true)
                }
            }

            9 -> {
                run {
                    // check() runs when the task executes, so the tracked result reflects the
                    // permission state at run time, not when the task was built.
                    val res = first as AppAdsManager.Checker
                    val tag = second as String?
                    AppAdsManager.trackPermissionResult(tag, res.check())
                }
            }

            10 -> {
                run {
                    val presenter = first as NetworkSpeedTestPresenter
                    // Null when the lookup failed after its retries.
                    val internetInfo = second as StringPair?
                    val v = presenter.view as NetworkSpeedTestViewImpl?
                    if (v != null) {
                        // A missing address or location is shown as the localized unknown
                        // text, not as null.
                        val localIp = internetInfo?.first ?: v
                            .context.getString(R.string.text_unknown)
                        val publicIp = internetInfo?.second ?: v
                            .context.getString(R.string.text_unknown)
                        // Each side is resolved on its own, so one known address can be shown next
                        // to an unknown one.
                        v.showIpAddresses(localIp, publicIp)
                    }
                }
            }

            11 -> {
                run {
                    val manager = first as ScreenshotManager
                    val callback = second as Consumer<ArrayList<ScreenshotImage>>
                    // On Android 11 and later, access is decided by AppAdsManager's storage check;
                    // on older versions it depends on the write-external-storage permission.
                    var canQueryScreenshots = false
                    val activity = manager.context
                    canQueryScreenshots = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        AppAdsManager.hasStorageAccess(activity)
                    } else {
                        ContextCompat.checkSelfPermission(
                            activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) == PackageManager.PERMISSION_GRANTED
                    }
                    val screenshotImageList: MutableList<ScreenshotImage> = LinkedList()
                    // Without access the query is skipped, and the callback still receives an
                    // empty list.
                    if (canQueryScreenshots) {
                        // Only rows whose bucket display name equals the screenshots directory are
                        // returned. A null projection requests all columns, and no sort order is
                        // given.
                        val cursor = activity.contentResolver.query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            null,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?",
                            arrayOf(ScreenshotManager.screenshotsDirectory),
                            null
                        )
                        if (cursor != null) {
                            try {
                                // An empty cursor, or one with no columns, yields no items.
                                if (cursor.moveToFirst()) {
                                    val count = cursor.columnCount
                                    if (count > 0) {
                                        do {
                                            // Copy each row into a JSON object so Gson can map it onto ScreenshotImage
                                            val json = JsonObject()
                                            for (i in 0 until count) {
                                                val columnName = cursor.getColumnName(i)
                                                // Null and blob columns are left out of the JSON, so
                                                // the matching ScreenshotImage fields keep Gson's
                                                // defaults.
                                                when (cursor.getType(i)) {
                                                    Cursor.FIELD_TYPE_FLOAT -> json.addProperty(
                                                        columnName,
                                                        cursor.getDouble(i)
                                                    )

                                                    Cursor.FIELD_TYPE_INTEGER -> json.addProperty(
                                                        columnName,
                                                        cursor.getLong(i)
                                                    )

                                                    Cursor.FIELD_TYPE_STRING -> json.addProperty(
                                                        columnName,
                                                        cursor.getString(i)
                                                    )
                                                }
                                            }
                                            val screenshotImage =
                                                Gson().fromJson(
                                                    json,
                                                    ScreenshotImage::class.java
                                                )
                                            // Only rows whose data path ends in lowercase .png or
                                            // .jpg are kept. For example, a path ending in .PNG or
                                            // .webp is dropped.
                                            if (!TextUtils.isEmpty(screenshotImage.data) &&
                                                (screenshotImage.data.endsWith(".png") || screenshotImage.data.endsWith(
                                                    ".jpg"
                                                ))
                                            ) {
                                                screenshotImageList.add(screenshotImage)
                                            }
                                        } while (cursor.moveToNext())
                                    }
                                }
                            } catch (throwable: Throwable) {
                                // On failure the cursor is closed, any error from closing it is
                                // attached as suppressed, and the first error is rethrown, so the
                                // callback is never reached.
                                try {
                                    cursor.close()
                                } catch (closeError: Throwable) {
                                    throwable.addSuppressed(closeError)
                                }
                                throw throwable
                            }
                        }
                        // Closes the cursor on the normal path; the error path has already closed
                        // it before rethrowing.
                        cursor?.close()
                    }
                    // The callback receives a new ArrayList copy on the thread running this task,
                    // not necessarily the main thread.
                    callback.accept(ArrayList(screenshotImageList))
                }
            }

            12 -> {
                run {
                    val activity = first as WifiSecurityMainActivity
                    val matchItems = second as List<OptionalText>
                    activity.scanningView.stopScanAnimation()
                    val matchItemList = ArrayList<OptionalText>()
                    for (matchItem in matchItems) {
                        // Items with state 0 are dropped, and any other state counts as a risk to
                        // list.
                        if (matchItem.state != 0) {
                            matchItemList.add(matchItem)
                        }
                    }
                    activity.findViewById<View>(R.id.ll_content)!!.visibility = View.GONE
                    // No risks were found, so the screen switches to the safe result on the
                    // primary color and closes itself.
                    if (matchItemList.isEmpty()) {
                        val window = activity.window
                        val decorView = window.decorView
                        // Clearing the light-status-bar flag makes the status bar icons draw light
                        // against the primary color.
                        decorView.systemUiVisibility =
                            decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                        DeviceUtils.setStatusBarColor(activity.window, activity.resources.getColor(R.color.colorPrimary))
                        activity.titleBar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary))
                        activity.safeResultView.visibility = View.VISIBLE
                        activity.riskResultView.visibility = View.GONE
                        activity.safeIcon.visibility = View.VISIBLE
                        activity.safeIcon.animate().scaleX(1f).scaleY(1f).setDuration(500).start()
                        // The safe icon's 500 ms scale animation gets one second before the
                        // activity finishes.
                        activity.handler.postDelayed(Runnable {
                            activity.scanningView.stopScanAnimation()
                            activity.finish()
                        }, 1000)
                    } else {
                        // At least one risk was found, so the bars turn red and the flipper moves
                        // to its next child.
                        activity.window.statusBarColor = activity.resources.getColor(R.color.main_red)
                        activity.titleBar.setBackgroundColor(activity.resources.getColor(R.color.main_red))
                        activity.resultFlipper.showNext()
                        activity.safeResultView.visibility = View.GONE
                        activity.riskResultView.visibility = View.VISIBLE
                        // The risk list is built from the filtered items only, so items with state
                        // 0 never appear.
                        val rvRiskItems = activity.findViewById<RecyclerView>(R.id.rv_risk_items)!!
                        val linearLayoutManager = LinearLayoutManager(activity)
                        rvRiskItems.setLayoutManager(linearLayoutManager)
                        val riskItemAdapter = WifiSecurityMainAdapter(matchItemList)
                        rvRiskItems.setAdapter(riskItemAdapter)
                    }
                }
            }

            13 -> {
                run {
                    val presenter = first as WifiSecurityWhiteListPresenter
                    val item = second as WifiScanInfo
                    // A clone is marked as not whitelisted so the item passed to the follow-up
                    // task keeps its original flag.
                    val modifiedItem = item.clone()
                    modifiedItem.isInWhiteList = false
                    // Whether the row is updated or inserted depends on whether the SSID already
                    // exists, which keeps one row per SSID in the whitelist table.
                    val modifyWhiteListItemTask = presenter.wifiRepository.dao
                    if (modifyWhiteListItemTask.hasSsid(modifiedItem.ssid)) {
                        modifyWhiteListItemTask.update2(modifiedItem)
                    } else {
                        modifyWhiteListItemTask.insert2(modifiedItem)
                    }
                    // The untouched original item, not the clone, is posted onward to the main
                    // handler as kind 17 of DispatchTask.
                    presenter.mainHandler.post(DispatchTask(17, presenter, item))
                }
            }

            14, 15, 16 -> {
                // Bound a Firebase components deferred provider, delivered a Firebase components
                // event to its handler, and completed an SDK-internal future from a callable; those
                // internals are not part of this app and no code in the app posts these kinds, so
                // there is nothing to do.
            }

            17 -> {
                run {
                    val firebaseMessaging = first as FirebaseMessaging
                    val completionSource = second as TaskCompletionSource<Any?>
                    try {
                        // Blocks this worker thread until the token request is done.
                        val token = Tasks.await(firebaseMessaging.token)
                        // On success the task behind the completion source receives the token
                        // string.
                        completionSource.setResult(token)
                    } catch (e: Exception) {
                        // Any exception, including a failed token task or an interrupted wait, is
                        // passed to the completion source, so its listeners see the failure
                        // instead of waiting forever.
                        completionSource.setException(e)
                    }
                }
            }

            18 -> {
                // Collected a Firebase Performance gauge reading, an SDK internal with no public
                // equivalent in the stand-in; nothing to do.
            }

            19 -> {
                run {
                    val tracker = first as ForegroundTracker
                    val activity = second as Activity?
                    if (!DeviceUtils.isAppForeground(false)) {
                        ForegroundTracker.LOG.debug("onBackground. activity: " + activity)
                        tracker.isForeground = false
                        // Listeners are called in list order on the thread running this task.
                        for (listener in tracker.listeners as ArrayList<ForegroundTracker.ForegroundListener>) {
                            listener.onBackground()
                        }
                    }
                }
            }

            20 -> {
                run {
                    val permissionUtil = first as OppoPermissionUtil
                    val activity = second as Activity
                    // The overlay permission screen opens first, and the guide activity is started
                    // after it as a new task so it appears on top.
                    activity.startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION))
                    val intent = Intent()
                    intent.component = ComponentName(
                        activity.packageName,
                        "com.welvelix.common.permissionguide.activity.BlackBackgroundCommonGuideDialogActivity"
                    )
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra("SayWhat", 3)
                    activity.startActivity(intent)
                }
            }

            21 -> {
                run {
                    val permissionUtil = first as SamsungPermissionUtil
                    val activity = second as Activity?
                    if (Build.VERSION.SDK_INT > 26) {
                        try {
                            val intent = Intent()
                            intent.component = ComponentName(
                                "com.android.settings",
                                "com.android.settings.Settings\$AccessibilityInstalledServiceActivity"
                            )
                            // A null activity throws inside the try, so it is caught and the
                            // fallback is called with null.
                            activity!!.startActivity(intent)
                            CommonGuideDialogActivity.launchWithSayWhat(3, activity)
                        } catch (e: Exception) {
                            SamsungPermissionUtil.LOG.error(
                                "Device not have AccessibilityInstalledServiceActivity, e: ",
                                e
                            )
                            PermissionHelper.openAccessibilitySettings(activity)
                        }
                    } else {
                        PermissionHelper.openAccessibilitySettings(activity)
                    }
                }
            }

            22 -> {
                run {
                    val permissionUtil = first as AndroidPermissionUtil
                    val activity = second as Activity?
                    try {
                        val packageManager = activity!!.packageManager
                        // If that package has no launch intent, nothing is started and no guide is
                        // shown.
                        val intent = packageManager.getLaunchIntentForPackage("com.iqoo.secure")
                        if (intent != null) {
                            activity.startActivity(intent)
                            // The guide dialog task is posted to the main looper 2000 ms after the
                            // launch, so it shows over the screen that just opened.
                            Handler(Looper.getMainLooper()).postDelayed(
                                GuideDialogTask(activity, 2),
                                2000L
                            )
                        }
                    } catch (e: Exception) {
                        // Any failure, including a null activity, is logged and not rethrown.
                        AndroidPermissionUtil.LOG.error(null, e)
                    }
                }
            }

            23 -> {
                throw NullPointerException()
            }

            24 -> {
                // A start through the exact alarm reached the service: its token goes back to the
                // starter, which runs the waiting start at most once.
                (first as ForegroundService).handleStartToken(second as Intent?)
            }

            else -> {
                // Any kind above 24, and any negative kind, reaches this branch, so first must be
                // a FetchListener.
                run {
                    // The profile id reached the listener without an advertising id.
                    val listener = first as AdvertisingIds.FetchListener
                    val profileId = second as String?
                    listener.onFailure(profileId)
                }
            }
        }
    }
}
