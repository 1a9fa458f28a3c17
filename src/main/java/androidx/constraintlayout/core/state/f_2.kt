package androidx.constraintlayout.core.state

import applock.AppLockManager
import app.storage2.LongCache
import org.greenrobot.eventbus.EventBus
import app.util2.ForegroundServiceStarter

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.JsonReader
import android.util.Log

import androidx.arch.core.util.Function

import com.alsato.boost.calvovia.model.ScreenshotImage
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

import java.util.ArrayList

/**
 * Shared implementation of several callback interfaces; [c] selects the behaviour.
 */
class f_2(@JvmField val c: Int) :
    ForegroundServiceStarter.ResultCallback, OnCompleteListener<Void?>,
    Function<Any?, Any?>, Continuation<Any?, Any?> {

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

    /**
     * 22 turns a map entry of screenshots into their group. Every other value served Firebase
     * transport and Crashlytics internals (reading the next event time, serializing a crash
     * report) that are not part of this app, and returns null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun apply(input: Any?): Any? {
        when (c) {
            22 -> {
                return ScreenshotImage.toImageGroup(input as Map.Entry<String, ArrayList<ScreenshotImage>>)
            }
        }
        return null
    }

    /**
     * Passed an ExoPlayer-internal event on; that player is not part of this app, so there is
     * nothing to do.
     */
    fun invoke(p1: Any?) {
    }

    override fun onComplete(task: Task<Void?>) {
        if (task.isSuccessful) {
            Log.d("DEBUG", "UnsubscribeToTopic debug succeeded")
        } else {
            Log.e("DEBUG", "UnsubscribeToTopic debug failed")
        }
    }

    /**
     * Read file and binary-image entries of a Crashlytics report, an SDK internal that is not part
     * of this app; nothing is read.
     */
    fun parse(reader: JsonReader): Any? {
        return null
    }

    /**
     * Ran an ExoPlayer-internal step; that player is not part of this app, so there is nothing to
     * do.
     */
    fun accept(t: Any?) {
    }

    fun extract(context: Context): String {
        val sdkInt = Build.VERSION.SDK_INT
        val pm = context.packageManager
        // The first matching feature wins, so a device reporting both television and watch gives
        // "tv". The embedded feature is checked only on API 26 and above. A device with none of
        // these gives "".
        return if (pm.hasSystemFeature("android.hardware.type.television")) {
            "tv"
        } else if (pm.hasSystemFeature("android.hardware.type.watch")) {
            "watch"
        } else if (pm.hasSystemFeature("android.hardware.type.automotive")) {
            "auto"
        } else if (sdkInt >= 26 && pm.hasSystemFeature("android.hardware.type.embedded")) {
            "embedded"
        } else {
            ""
        }
    }

    /**
     * Rebuilt ExoPlayer-internal objects from a Bundle; that player is not part of this app, so
     * there is nothing to rebuild.
     */
    fun fromBundle(bundle: Bundle?): Any? {
        return null
    }

    /**
     * Applied Facebook SDK feature switches (auto-logging, app events, cloud bridge settings,
     * event gating, error report upload); that SDK is not part of this app, so there is nothing to
     * do.
     */
    fun h(p0: Boolean) {
    }

    /**
     * Eased an animation through a ConstraintLayout-internal curve that this app's ConstraintLayout
     * version does not have; the progress is returned unchanged.
     */
    fun getInterpolation(progress: Float): Float {
        return progress
    }

    /**
     * The task result is ignored, and the value is always 403.
     */
    override fun then(task: Task<Any?>): Any? {
        return 403
    }

    override fun onResult(success: Boolean) {
        // Only a failed start is logged.
        if (!success) {
            AppLockManager.LOG.error(
                "Failed to start AppLockMonitorService",
                null
            )
        } else {
            val logger = AppLockManager.LOG
        }
    }

    /**
     * Kind 20: an app's storage size, read by the app manager, goes into LongCache and is
     * announced to the app lists.
     */
    fun cacheLongValue(value: Long, key: String?) {
        val longCache = LongCache.getInstance()
        // Storing the value and posting the change share one lock, so each event is posted after
        // its value is stored, in the same order across threads.
        synchronized(longCache) {
            longCache.map.put(
                key, value
            )
            EventBus.getDefault()
                .post(
                    LongCache.KeyHolder(
                        key
                    )
                )
        }
    }
}
