package androidx.constraintlayout.core.state

import app.core.AppAdsManager
import app.core2.AppHolder
import app.util2.ForegroundServiceStarter
import app.singleton2.AppContextManager

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import android.util.JsonReader
import android.util.Log
import android.view.View

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * Shared implementation of several callback interfaces; [c] selects the behaviour.
 */
class e_2(@JvmField val c: Int) :
    AppAdsManager.Checker, OnCompleteListener<Void?>, ForegroundServiceStarter.ResultCallback {

    /**
     * Ran an ExoPlayer-internal step; that player is not part of this app, so there is nothing to
     * do.
     */
    fun accept(t: Any?) {
    }

    override fun onComplete(task: Task<Void?>) {
        if (task.isSuccessful) {
            Log.d("DEBUG", "SubscribeToTopic debug succeeded")
        } else {
            Log.e("DEBUG", "SubscribeToTopic debug failed")
        }
    }

    /**
     * Read rows of the Firebase transport's event store (transport contexts, row checks, event
     * payloads) or reported its open timeout; that store is not part of this app, so nothing is
     * read and null is returned.
     */
    fun apply(input: Any?): Any? {
        return null
    }

    /**
     * Built Firebase components (A/B testing and messaging registrars, the user-agent publisher);
     * those component internals are not part of this app, so nothing is built.
     */
    fun create(container: Any?): Any? {
        return null
    }

    /**
     * Built ExoPlayer's media extractors for a URI; that player is not part of this app, so there
     * are none.
     */
    fun a(uri: Any?, map: Any?): Array<Any?> {
        return arrayOf()
    }

    /**
     * Built ExoPlayer's default media extractors; that player is not part of this app, so there
     * are none.
     */
    fun createExtractors(): Array<Any?> {
        return arrayOf()
    }

    fun extract(context: Context): String {
        val applicationInfo: ApplicationInfo? = context.applicationInfo
        // ApplicationInfo.minSdkVersion exists only from API 24. Older devices, or a missing
        // applicationInfo, give an empty string.
        return if (applicationInfo != null && Build.VERSION.SDK_INT >= 24)
            applicationInfo.minSdkVersion.toString()
        else
            ""
    }

    /**
     * Read thread and entry objects of a Crashlytics report, an SDK internal that is not part of
     * this app; nothing is read.
     */
    fun parse(reader: JsonReader): Any? {
        return null
    }

    /**
     * Eased an animation through a ConstraintLayout-internal curve that this app's ConstraintLayout
     * version does not have; the progress is returned unchanged.
     */
    fun getInterpolation(progress: Float): Float {
        return progress
    }

    /**
     * Applied Facebook SDK feature switches (auto-logging, crash and instrument report upload,
     * thread checks); that SDK is not part of this app, so there is nothing to do.
     */
    fun h(enabled: Boolean) {
    }

    override fun onResult(success: Boolean) {
        val logger = AppContextManager.logger
        val message = "retryStartToolbarService, success: $success"
        AppContextManager.logger.debug(message)
    }

    override fun check(): Boolean {
        return AppAdsManager.isNotificationAccessEnabled(
            AppHolder.application
        )
    }

    /**
     * Rebuilt ExoPlayer-internal objects from a Bundle; that player is not part of this app, so
     * there is nothing to rebuild.
     */
    fun fromBundle(bundle: Bundle?): Any? {
        return null
    }

    /**
     * Reported an InMobi ad view impression; that SDK is not part of this app, so there is nothing
     * to do.
     */
    fun onImpressed(view: View?, drawingToBitmap: Any?) {
    }
}
