/*
 * Routes callbacks from many unrelated screens through one class. Each method casts the stored
 * target to the screen, presenter or notifier it expects and forwards the event there: it starts
 * activities, writes preferences, updates views or completes tasks. Where one interface serves
 * several screens, the constructor's type picks the branch, and a type that matches no branch
 * falls back to a default target kind. The adapter holds no state besides these two fields, so a
 * target whose class differs from what the called method casts to fails with a ClassCastException.
 */
package app.ads

import android.content.Intent
import android.os.Build
import android.os.Process
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.RemoteViews

import androidx.arch.core.util.Function
import androidx.cardview.widget.CardView
import androidx.core.util.Predicate
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import activities.ActivityRegistry
import uicommon.CommonActivity as TrackedActivity
import app.core.CommonHelpers
import app.jump.NotificationReminder
import app.listener2.AdShowListener
import app.alvavel.contract.AlvaVelMainView
import app.util2.LocaleUtils
import textformat.ThinkHelper
import listitem.JunkItem
import ads.ui.NativeListView
import permission.PermissionRequester
import contract.ScreenshotRecycleBinModel
import recyclebin.RecycledScreenshot
import contract.AppBackupManagerView

import com.alsato.boost.antivirus.ui.activity.AntivirusMainActivity
import com.alsato.boost.antivirus.ui.activity.AntivirusSettingsActivity
import com.alsato.boost.antivirus.ui.activity.PrepareScanVirusActivity
import com.alsato.boost.applock.ui.activity.AppLockSettingsActivity
import com.alsato.boost.applock.ui.activity.SecurityQuestionActivity
import com.alsato.boost.appmanager.ui.presenter.AppManagerPresenter
import com.alsato.boost.selmemex.ui.activity.SelmeMexMainActivity
import com.alsato.boost.main.ui.activity.ChooseLanguageActivity
import com.alsato.boost.main.ui.activity.PrivacyActivity
import com.alsato.boost.main.ui.activity.PrivacyPolicyActivity
import com.alsato.boost.main.ui.activity.developer.MiscInfoDebugActivity
import com.alsato.boost.networktraffic.ui.activity.NetworkTrafficMainActivity
import com.alsato.boost.networktraffic.ui.view.SegmentControl
import com.alsato.boost.news.ui.activity.NewsActivity
import com.alsato.boost.telsara.ui.activity.TelsaRaMainActivity
import com.alsato.boost.telsara.ui.activity.TelsaRaSettingActivity
import com.alsato.boost.permissionmanager.ui.persenter.PermissionManagerLabelPresenter
import com.alsato.boost.screencheck.ui.activity.ScreenCheckActivity
import com.alsato.boost.screencheck.ui.view.PaletteView
import com.alsato.boost.calvovia.ui.activity.ScreenshotRecycleBinActivity
import com.alsato.boost.alvavel.ui.presenter.AlvaVelMainPresenter
import com.alsato.boost.wifisecurity.ui.activity.WifiSecurityMainActivity
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.welvelix.common.ui.view.TitleBar
import com.adtiny.core.AdManager
import app.mireria.task.InsertAppNameTask
import app.tasks.NativeAdViewIds

import alsato.antivirus.boost.applock.R

import java.util.HashSet

/**
 * The pairing of target and type is fixed at construction. Methods that never read type, such as
 * onSegmentClick or test, cast target unconditionally, so an adapter must only be registered for
 * callbacks that match its target.
 */
class UiCallbackAdapter(@JvmField val target: Any, @JvmField val type: Int) :
    TitleBar.ButtonClickListener, JunkItem.ItemClickListener,
    AdManager.NativeAdCallback, Function<Any?, Any?>,
    OnCompleteListener<Any?>, PermissionRequester.PermissionResultListener, SegmentControl.OnSegmentClickListener,
    SwipeRefreshLayout.OnRefreshListener, PaletteView.ColorListener, Predicate<Any?>,
    io.reactivex.functions.Consumer<Any?>, InsertAppNameTask.AppNameListener, Continuation<Any?, Any?> {

    /**
     * This method implements none of the listed interfaces; it casts target and starts the Wi-Fi
     * security check.
     */
    fun onTriggered() {
        (target as WifiSecurityMainActivity).startCheck()
    }

    /**
     * Consumes scan results sent to the presenter. Nothing is shown while the presenter has no
     * view; otherwise the result's completed flag chooses between the two view calls.
     */
    override fun accept(t: Any?) {
        val presenter = target as AlvaVelMainPresenter
        // The cast accepts null, but the result is dereferenced once a view exists, so every value
        // passed here must be non-null.
        val result = t as AlvaVelMainPresenter.ScanResult2?
        val view = presenter.view as AlvaVelMainView?
        if (view != null) {
            if (result!!.completed) {
                view.showLoading()
            } else {
                view.showRules(result.photoGroups)
            }
        }
    }

    /**
     * Type 9 builds the antivirus-update notification layout from a layout id. Every other type
     * served the Firebase transport's event store, which is not part of this app, and returns null.
     */
    override fun apply(arg0: Any?): Any? {
        when(type) {
            9-> {
                // The argument must be a boxed Int holding a layout id, because the RemoteViews is
                // built against ctx.packageName.
                val remoteViewId = arg0 as Int
                val ctx = (target as NotificationReminder).context
                val remoteViews2 = RemoteViews(ctx.packageName, remoteViewId)
                // The title string is parsed as HTML so that markup in the string resource is
                // rendered in the notification.
                remoteViews2.setTextViewText(R.id.tv_title, Html.fromHtml(ctx.resources.getString(R.string.text_notification_update_virus_pattern)))
                remoteViews2.setImageViewResource(R.id.iv_logo, R.drawable.keep_ic_notification_antivirus)
                remoteViews2.setTextViewText(R.id.btn_action, ctx.getString(R.string.update))
                // API 31 is Android 12. From that level on the icon frame is removed from the
                // layout, and below it the frame is shown explicitly.
                if (Build.VERSION.SDK_INT >= 31) {
                    remoteViews2.setViewVisibility(R.id.fl_icon, View.GONE)
                } else {
                    remoteViews2.setViewVisibility(R.id.fl_icon, View.VISIBLE)
                }
                return remoteViews2
            }
            else -> {
                // Reset the Firebase transport's dropped-event counters in its own database; that
                // store is not part of this app, so there is nothing to do.
                return null
            }
        }
    }

    /**
     * Registered a handler with a Firebase-internal deferred event source, which is not part of
     * this app; nothing to do.
     */
    fun register(handler: Any?) {
    }

    /**
     * For type 10, arg1 is read as a position in the language list; for type 5 and the fallback,
     * arg2 is read as an item id. Each handled type returns, so it never reaches the privacy
     * branch.
     */
    override fun onItemClick(arg1: Int, arg2: Int) {
        when(type) {
            5-> {
                when (arg2) {
                    // Only ids 101 and 104 act. Any other id is ignored, but the method still
                    // returns.
                    101 -> AppLockSettingsActivity.ChooseLockTypeDialogFragment()
                        .showWithTag(target as AppLockSettingsActivity, "ChooseLockTypeDialogFragment")
                    104 -> (target as AppLockSettingsActivity).startActivity(Intent(target as AppLockSettingsActivity, SecurityQuestionActivity::class.java))
                }
                return
            }
            10-> {
                // arg1 indexes LANGUAGE_CODES directly, so a position outside the array throws
                // before anything is saved.
                val item = ChooseLanguageActivity.LANGUAGE_CODES[arg1]
                // Mode 0 is Context.MODE_PRIVATE. The code is saved under the key language with an
                // asynchronous apply().
                val edit = (target as ChooseLanguageActivity).getSharedPreferences("main", 0)?.edit()
                if (edit != null) {
                    edit.putString("language", item)
                    edit.apply()
                }
                ChooseLanguageActivity.LOG.debug("Change language to " + ChooseLanguageActivity.LANGUAGE_CODES[arg1])
                // Position 0 does not apply a locale in place. The process is killed instead, so
                // the saved choice only takes effect when the app next starts.
                if (arg1 == 0) {
                    val sharedPreferences = (target as ChooseLanguageActivity).getSharedPreferences("main", 0)
                    // commit() writes the preferences synchronously, including the value queued by
                    // apply() above, so that value is on disk before the kill.
                    sharedPreferences?.edit()?.commit()
                    Process.killProcess(Process.myPid())
                } else {
                    // Any other position, for example 3, parses LANGUAGE_CODES[3] into a locale,
                    // stores it as the app locale and applies it to the application context before
                    // the activities are rebuilt.
                    LocaleUtils.appLocale = ThinkHelper.parseLocale(
                        ChooseLanguageActivity.LANGUAGE_CODES[
                            arg1
                        ]
                    )
                    LocaleUtils.applyLocale((target as ChooseLanguageActivity).applicationContext)
                    // Every tracked activity is rebuilt. Paused ones are only flagged with
                    // recreatePending, while the others are recreated at once.
                    for (activity in ActivityRegistry.getInstance().activities as HashSet<TrackedActivity>) {
                        if (activity.paused) {
                            activity.recreatePending = true
                        } else {
                            activity.recreate()
                        }
                    }
                }
                (target as ChooseLanguageActivity).finish()
                return
            }
        }

        // Reached by any type other than 5 and 10, with the target taken as PrivacyActivity; only
        // item id 1 opens the privacy policy.
        if (arg2 == 1) {
            (target as PrivacyActivity).startActivity(
                Intent(target as PrivacyActivity,
                    PrivacyPolicyActivity::class.java)
            )
        }
    }

    /**
     * Segment clicks are disabled on every call, unknown segments included. Each known index from
     * 0 to 2 is stored as selectedSegment and passed to loadData with 0L as the second argument.
     */
    override fun onSegmentClick(arg: Int) {
        NetworkTrafficMainActivity.LOG.debug("==> onSegmentClick: $arg")
        (target as NetworkTrafficMainActivity).segmentControl.setClickIsEnabled(false)
        when (arg) {
            0 -> {
                (target as NetworkTrafficMainActivity).selectedSegment = 0
                (target as NetworkTrafficMainActivity).presenter
                    .loadData((target as NetworkTrafficMainActivity).selectedSegment, 0L)
            }
            1 -> {
                (target as NetworkTrafficMainActivity).selectedSegment = 1
                (target as NetworkTrafficMainActivity).presenter
                    .loadData((target as NetworkTrafficMainActivity).selectedSegment, 0L)
            }
            2 -> {
                (target as NetworkTrafficMainActivity).selectedSegment = 2
                (target as NetworkTrafficMainActivity).presenter
                    .loadData((target as NetworkTrafficMainActivity).selectedSegment, 0L)
            }
            else -> {
                // An unknown index leaves selectedSegment unchanged and loads nothing, yet the
                // loading view is still shown below.
                NetworkTrafficMainActivity.LOG.error("unknown segment", null)
            }
        }
        (target as NetworkTrafficMainActivity).loadingView.visibility = View.VISIBLE
    }

    /**
     * Rescheduled the Firebase transport's pending uploads, an SDK internal that is not part of
     * this app; nothing to do.
     */
    fun execute(): Any? {
        return null
    }

    /**
     * Type 3 opens the antivirus settings and returns. Every other type assumes a
     * TelsaRaMainActivity target and opens its settings screen.
     */
    override fun onClick2() {
        when(type) {
            3-> {
                val intent = Intent(target as AntivirusMainActivity, AntivirusSettingsActivity::class.java)
                val fragmentActivity = target as AntivirusMainActivity
                fragmentActivity.startActivity(intent)
                return
            }
        }
        (target as TelsaRaMainActivity).startActivity(Intent(target as TelsaRaMainActivity, TelsaRaSettingActivity::class.java))
    }
    /**
     * No code in the app uses this adapter for this event any more, and the action holder it ran
     * is not part of the app; nothing to do.
     */
    fun onEvent() {
    }
    override fun onPermissionResult(arg: Boolean) {
        // Type 4 reports the antivirus scan's storage permission, type 6 the backup manager's,
        // and all other types forward to the permission label view, if one exists.
        when(type) {
            4-> {
                (target as PrepareScanVirusActivity).onPermissionChecked(arg)
                return
            }
            6-> {
                (target as AppBackupManagerView).onPermissionChecked(arg)
                return
            }
        }
        // arg becomes the list's refreshing state; if the presenter has no view, the result is
        // ignored.
        val labelView = (target as PermissionManagerLabelPresenter).view as NativeListView?
        labelView?.setRefreshing(arg)
    }

    /**
     * Passed an ExoPlayer-internal event to its listener; that player is not part of this app, so
     * there is nothing to do.
     */
    fun invoke(p1: Any?) {
    }

    /**
     * Receives the outcome of the FCM registration token fetch. A failed task is logged with its
     * exception and leaves the stored token untouched.
     */
    override fun onComplete(p1: Task<Any?>) {
        if (!p1.isSuccessful) {
            MiscInfoDebugActivity.LOG.error("Fetching FCM registration token failed", p1.exception)
            return
        }
        // A successful task may still carry a null result, which is stored and shown as the item's
        // comment as it is.
        val token: String? = p1.result as String?
        CommonHelpers.logInfo("Refreshed token: ", token, MiscInfoDebugActivity.LOG)
        (target as MiscInfoDebugActivity).pushInstanceToken = token
        (target as MiscInfoDebugActivity).pushInstanceTokenItem.setComment(token)
    }
    /**
     * Shows a loaded native ad in the SelmeMex screen, and does nothing when the activity is
     * finishing so the views of a closing screen are not touched.
     */
    override fun onNativeAdLoaded() {
        val fragmentActivity = target as SelmeMexMainActivity
        if (fragmentActivity.isFinishing) {
            return
        }
        val findViewById = fragmentActivity.findViewById<View>(R.id.cv_ad_container) as CardView
        val findViewById2 = fragmentActivity.findViewById<View?>(R.id.ll_ad_container) as LinearLayout
        // -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
        findViewById2.setBackgroundColor(-1)
        // The card is made visible before the loader draws the ad into the inner layout, using the
        // view ids given for each ad part in view_ads_native_2.
        findViewById.visibility = View.VISIBLE

        (fragmentActivity).adLoader
            .showAd(findViewById2, NativeAdViewIds(R.layout.view_ads_native_2, R.id.v_mediaViewContainer, R.id.iv_icon,
                R.id.tv_title, R.id.tv_subtitle, R.id.tv_body, R.id.v_options, R.id.btn_cta), "N_SelmeMex", AdShowListener())
    }

    /**
     * Pull to refresh reloads the news web view.
     */
    override fun onRefresh() {
        (target as NewsActivity).webView.reload()
    }

    /**
     * Released an ExoPlayer-internal decoder buffer; that player is not part of this app, so there
     * is nothing to do.
     */
    fun releaseOutputBuffer(p1: Any?) {
    }

    /**
     * The screen check palette: the picked colour fills the background and the palette hides.
     */
    override fun onColorSelected(color: Int) {
        val activity = target as ScreenCheckActivity
        activity.backgroundView.setBackgroundColor(color)
        activity.hidePalette()
    }

    /**
     * Acts as a predicate over recycled screenshots: it returns true when the recycle bin
     * presenter's model reports the item as selected. A null argument is passed on to isSelected
     * unchanged.
     */
    override fun test(arg: Any?): Boolean {
        val item = arg as RecycledScreenshot?
        return ((target as ScreenshotRecycleBinActivity).presenter as ScreenshotRecycleBinModel)
            .isSelected(item)
    }

    override fun then(task: Task<Any?>): Any? {
        when(type) {
            // Type 28 handled a Crashlytics report enqueued to the Firebase transport, an SDK
            // internal that is not part of this app; it returns null.
            28-> {
                return null
            }
        }
        // Every other type copies the task's outcome into the TaskCompletionSource target: the
        // result on success and the exception on failure.
        val source = target as TaskCompletionSource<Any?>
        if (task.isSuccessful) {
            source.setResult(task.result)
        } else if (task.exception != null) {
            source.setException(task.exception!!)
        }
        // The continuation's own return value is always null; callers observe the outcome through
        // the source.
        return null
    }
}
