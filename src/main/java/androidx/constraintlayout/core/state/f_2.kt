package androidx.constraintlayout.core.state

import applock.AppLockManager
import app.storage2.LongCache
import cloudbridge.CloudBridgeSettings
import cloudbridge.SettingsCallback
import errorreport.ErrorReport
import errorreport.ErrorReportCallback
import errorreport.ErrorReportComparator
import event.Transformer
import org.greenrobot.eventbus.EventBus
import eventinit.AppEventsInitializer
import gate.EventGate
import graph.HttpMethod
import graph.LoggingBehavior
import instrument.ReportUtils
import model.BinaryImage
import model.CrashReport
import model.FileInfo
import monitor.EventMonitor
import platform.VersionComponent
import report.ReportJsonTransform
import serialization.ReportSerializer
import app.util2.ForegroundServiceStarter
import shield.CrashShield
import store.SqliteEventStore
import tasks.TaskLock
import util.Exceptions

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.JsonReader
import android.util.Log

import androidx.arch.core.util.Function

import com.applovin.exoplayer2.ab_2
import com.applovin.exoplayer2.an_2
import com.applovin.exoplayer2.az
import com.applovin.exoplayer2.ba_2
import com.applovin.exoplayer2.e.b0_2
import com.applovin.exoplayer2.e.l_2
import com.applovin.exoplayer2.g_2
import com.applovin.exoplayer2.l.h_2
import com.applovin.exoplayer2.l.p_2
import com.applovin.exoplayer2.v_2
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.internal.f0_2
import com.facebook.internal.g0_2
import com.facebook.internal.x_2
import com.alsato.boost.calvovia.model.ScreenshotImage
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

import java.io.File
import java.io.IOException
import java.io.StringWriter
import java.nio.charset.Charset
import java.util.Collections

import org.json.JSONArray
import org.json.JSONException

/**
 * Shared implementation of several callback interfaces; [c] selects the behaviour.
 */
class f_2(@JvmField val c: Int) :
    Interpolator, g_2.a_2<g_2>, h_2<Any?>, l_2, p_2.a_2<Any?>, com.facebook.internal.l_2.a_2,
    ForegroundServiceStarter.Callback, OnCompleteListener<Void?>,
    Function<Any?, Any?>, SqliteEventStore.Function<Any?, Any?>, VersionComponent.Extractor,
    ReportJsonTransform.ObjectParser<Any?>, Transformer<Any?, Any?>, Continuation<Any?, Any?> {

    /**
     * Every value of c takes the same call, so c does not change the result here.
     */
    override fun a(uri: Uri?, map: MutableMap<String, MutableList<String>>?): Array<com.applovin.exoplayer2.e.h_2> {
        return when (c) {
            7 ->
                b0_2.a(this, uri, map)

            8 ->
                b0_2.a(this, uri, map)

            else ->
                b0_2.a(this, uri, map)
        }
    }

    override fun createExtractors(): Array<com.applovin.exoplayer2.e.h_2> {
        return when (c) {
            7 ->
                com.applovin.exoplayer2.e.a.a_2.e()
            8 ->
                com.applovin.exoplayer2.e.f.d_2.e()

            else ->
                com.applovin.exoplayer2.e.i.e_2.b()
        }
    }

    /**
     * 22 maps an entry, 24 reads a single long, and every other value serializes a CrashReport to
     * UTF-8 JSON bytes.
     */
    override fun apply(input: Any?): Any? {
        when (c) {
            22 -> {
                return ScreenshotImage.fromEntry(input as Map.Entry<*, *>)
            }

            24 -> {
                input as Cursor
                val encoding = SqliteEventStore.encoding

                var nextEventMillis: Long = 0
                // Only the first row is read. An empty cursor returns 0.
                if (input.moveToNext()) {
                    nextEventMillis = input.getLong(0)
                }
                return nextEventMillis
            }
        }

        val report = input as CrashReport
        val transform = ReportSerializer.transform

        val helper = ReportJsonTransform.encoder

        val writer = StringWriter()
        // An IOException is dropped, and whatever text was written before it is still returned.
        try {
            helper.encode(report, writer)
        } catch (ignored: IOException) {
        }
        return writer.toString().toByteArray(Charset.forName("UTF-8"))
    }

    override fun invoke(p1: Any?) {
        (p1 as an_2.b).b()
    }

    override fun onComplete(task: Task<Void?>) {
        if (task.isSuccessful) {
            Log.d("DEBUG", "UnsubscribeToTopic debug succeeded")
        } else {
            Log.e("DEBUG", "UnsubscribeToTopic debug failed")
        }
    }

    /**
     * 26 builds a FileInfo from a filename and Base64 contents, and every other value builds a
     * BinaryImage.
     */
    @Throws(IOException::class)
    override fun parse(reader: JsonReader): Any? {
        return when (c) {
            26 -> {
                val helper = ReportJsonTransform.encoder
                reader.beginObject()
                var filename: String? = null
                var contents_: ByteArray? = null
                while (reader.hasNext()) {
                    val name = reader.nextName()
                    when (name) {
                        "filename" -> {
                            val filenameInner = reader.nextString()
                            if (filenameInner == null) {
                                throw NullPointerException("Null filename")
                            }
                            filename = filenameInner
                        }

                        "contents" -> {
                            val contentsStr = reader.nextString()
                            val contentsInner =
                                Base64.decode(contentsStr, Base64.NO_WRAP)
                            if (contentsInner == null) {
                                throw NullPointerException("Null contents")
                            }
                            contents_ = contentsInner
                        }

                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
                // For example, JSON with only a filename fails with "Missing required properties:
                // contents".
                var missing = ""
                if (filename == null) {
                    missing += " filename"
                }
                if (contents_ == null) {
                    missing += " contents"
                }
                if (!missing.isEmpty()) {
                    throw IllegalStateException("Missing required properties:$missing")
                }
                // Neither value can be null here because the check above throws first.
                FileInfo(
                    filename!!,
                    contents_!!
                )
            }

            else -> {
                val helper = ReportJsonTransform.encoder
                val builder = BinaryImage.Builder()
                reader.beginObject()
                while (reader.hasNext()) {
                    val name = reader.nextName()
                    when (name) {
                        "baseAddress" -> {
                            builder.baseAddress = reader.nextLong()
                        }

                        "size" -> {
                            builder.size = reader.nextLong()
                        }

                        "name" -> {
                            val nameString = reader.nextString()
                            if (nameString == null) {
                                throw NullPointerException("Null name")
                            }
                            builder.name = nameString
                        }

                        "uuid" -> {
                            // The uuid arrives as Base64 bytes and is turned into text with
                            // CrashReport.CHARSET.
                            val uuidString =
                                String(
                                    Base64.decode(
                                        reader.nextString(),
                                        Base64.NO_WRAP
                                    ),
                                    CrashReport.CHARSET
                                )
                            builder.uuid = uuidString
                        }

                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
                builder.build()
            }
        }
    }

    override fun accept(t: Any?) {
        (t as com.applovin.exoplayer2.d.g_2.a_2).a()
    }

    override fun extract(context: Context): String {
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

    override fun fromBundle(bundle: Bundle?): g_2 {
        return when (c) {
            2 ->
                ab_2.b(bundle)
            3 ->
                an_2.e_2.b(bundle)
            4 ->
                az.c(bundle)

            5 ->
                ba_2.b(bundle)

            10 ->
                com.applovin.exoplayer2.j.c_2.e_2.b(bundle)
            11 ->
                com.applovin.exoplayer2.o_2.b(bundle)
            else ->
                v_2.b(bundle)
        }
    }

    override fun h(p0: Boolean) {
        when (c) {
            14 ->
                FacebookSdk.c(
                    p0
                )

            // Two layers of catch: an Exception from scheduling is only logged, and any other
            // Throwable goes to CrashShield.
            15 -> {
                if (p0) {
                    val initializer = AppEventsInitializer.INSTANCE
                    if (!CrashShield.isDisabled(AppEventsInitializer::class.java)) {
                        try {
                            try {
                                FacebookSdk.getExecutor().execute(com.facebook.appevents.l_2(1))
                            } catch (e: Exception) {
                                val utility = g0_2.a
                                g0_2.D(AppEventsInitializer.TAG, e)
                            }
                        } catch (e: Throwable) {
                            CrashShield.handleThrowable(AppEventsInitializer::class.java, e)
                        }
                    }
                }
            }

            16 -> {
                if (p0) {
                    val tag: String? = CloudBridgeSettings.TAG
                    val behavior = LoggingBehavior.APP_EVENTS
                    try {
                        val callback = SettingsCallback()
                        // A GET request whose path is "/cloudbridge_settings" followed directly by
                        // the application id.
                        val request = GraphRequest(
                            null,
                            "/cloudbridge_settings" + FacebookSdk.getApplicationId(),
                            null,
                            HttpMethod.GET,
                            callback,
                            32
                        )
                        val logger = x_2.e
                        logger.c(
                            behavior,
                            tag as String,
                            " \n\nCreating Graph Request: \n=============\n%s\n\n ",
                            request
                        )
                        request.d()
                    } catch (e: JSONException) {
                        val logger = x_2.e
                        logger.c(
                            behavior,
                            tag as String,
                            " \n\nGraph Request Exception: \n=============\n%s\n\n ",
                            Exceptions.stackTraceOf(e)
                        )
                    }
                }
            }

            17 -> {
                val monitor = EventMonitor.INSTANCE
                // EventGate.enabled follows the flag both ways, and each write is guarded by
                // CrashShield.
                if (p0) {
                    val gate = EventGate.INSTANCE
                    if (!CrashShield.isDisabled(EventGate::class.java)) {
                        try {
                            EventGate.enabled.set(true)
                        } catch (e: Throwable) {
                            CrashShield.handleThrowable(EventGate::class.java, e)
                        }
                    }
                } else {
                    val gate = EventGate.INSTANCE
                    if (!CrashShield.isDisabled(EventGate::class.java)) {
                        try {
                            EventGate.enabled.set(false)
                        } catch (e: Throwable) {
                            CrashShield.handleThrowable(EventGate::class.java, e)
                        }
                    }
                }
            }

            else ->
                if (p0 && FacebookSdk.getAutoLogAppEventsEnabled() && !g0_2.x()) {
                    val reportDir = ReportUtils.getReportDir()
                    val files: Array<File> = if (reportDir == null) {
                        arrayOf()
                    } else {
                        reportDir.listFiles(f0_2(2))
                    }
                    val reports = ArrayList<ErrorReport>()
                    for (file in files) {
                        val report = ErrorReport(file)
                        // Reports without a message or timestamp are dropped before sorting.
                        if (report.message != null && report.timestamp != null) {
                            reports.add(report)
                        }
                    }
                    val comparator = ErrorReportComparator(0)
                    // Sorting comes before the cap, so the cap keeps the first 1000 in comparator
                    // order.
                    if (reports.size > 1) {
                        Collections.sort(reports, comparator)
                    }
                    // At most 1000 reports are sent.
                    val array = JSONArray()
                    var i = 0
                    // For example, 1200 reports send indices 0 to 999. The callback still receives
                    // the full list.
                    while (i < reports.size && i < 1000) {
                        array.put(reports[i])
                        i++
                    }
                    // This call is made even when the array is empty.
                    ReportUtils.sendReports("error_reports", array, ErrorReportCallback(reports, 0))
                }
        }
    }

    override fun getInterpolation(progress: Float): Float {
        return Transition.g(progress)
    }

    /**
     * The task result is ignored, and the value is always 403.
     */
    override fun then(task: Task<Any?>): Any? {
        val monitor = TaskLock.MONITOR
        return 403
    }

    override fun onServiceStarted(success: Boolean) {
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
