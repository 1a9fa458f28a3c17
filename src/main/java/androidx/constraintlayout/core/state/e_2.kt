package androidx.constraintlayout.core.state

import app.core.AppAdsManager
import autolog.AutoLogger
import components.ComponentContainer
import components.ComponentFactory
import app.core2.AppHolder
import crash.CrashHandler
import database.StoreException
import graph.RequestAsyncTask
import graph.RequestBatch
import graph.RequestCallback
import instrument.InstrumentManager
import instrument.InstrumentReport
import instrument.ReportFileFilter
import instrument.ReportUtils
import listener.Listener
import model.ImmutableList
import model.ThreadInfo
import platform.DefaultUserAgent
import platform.LibraryVersion
import platform.VersionComponent
import platform.VersionRegistry
import priority.PriorityMapping
import report.ReportJsonTransform
import app.util2.ForegroundServiceStarter
import shield.CrashShield
import store.SqliteEventStore
import threadcheck.ThreadChecker
import app.singleton2.AppContextManager
import transport.TransportContext

import android.content.Context
import android.content.pm.ApplicationInfo
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.JsonReader
import android.util.Log
import android.view.View

import com.applovin.exoplayer2.an_2
import com.applovin.exoplayer2.e.b0_2
import com.applovin.exoplayer2.e.l_2
import com.applovin.exoplayer2.g_2
import com.applovin.exoplayer2.l.h_2
import com.applovin.exoplayer2.m.o_2
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.internal.g0_2
import com.facebook.internal.h0_2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.abt.component.AbtRegistrar
import com.google.firebase.messaging.FirebaseMessagingRegistrar
import com.inmobi.media.ef_2
import com.inmobi.media.eh_2

import org.json.JSONException
import org.json.JSONObject

import java.io.File
import java.io.IOException

/**
 * Shared implementation of several callback interfaces; [c] selects the behaviour.
 */
class e_2(@JvmField val c: Int) :
    Interpolator, g_2.a_2<g_2>, h_2<Any?>, l_2, com.facebook.internal.l_2.a_2, AppAdsManager.Checker,
    OnCompleteListener<Void?>, ForegroundServiceStarter.ResultCallback, SqliteEventStore.Function<Any?, Any?>,
    VersionComponent.Extractor, ReportJsonTransform.ObjectParser<Any?>, eh_2.a_2, Listener,
    ComponentFactory<Any?> {

    override fun accept(t: Any?) {
        (t as com.applovin.exoplayer2.d.g_2.a_2).c()
    }

    override fun onComplete(task: Task<Void?>) {
        if (task.isSuccessful) {
            Log.d("DEBUG", "SubscribeToTopic debug succeeded")
        } else {
            Log.e("DEBUG", "SubscribeToTopic debug failed")
        }
    }

    /**
     * The value of c picks the branch: 17 always throws, 18 reads transport contexts, 19 tests for
     * rows, and every other value joins blobs.
     */
    override fun apply(input: Any?): Any? {
        when (c) {
            17 -> {
                val exception = input as Throwable
                val encoding = SqliteEventStore.encoding
                // This branch never returns. The incoming Throwable becomes the cause of the
                // StoreException.
                throw StoreException(
                    "Timed out while trying to open db.",
                    exception
                )
            }
            18 -> {
                input as Cursor
                val encoding = SqliteEventStore.encoding

                val result = mutableListOf<TransportContext>()
                while (input.moveToNext()) {
                    val builder = TransportContext.builder()
                    // The columns are read by position: 1 is the name, 2 is the priority code and
                    // 3 is the Base64 extras.
                    builder.setName(input.getString(1))
                    builder.setPriority(PriorityMapping.fromInt(input.getInt(2)))
                    val base64 = input.getString(3)
                    // A null column leaves extras null instead of being decoded. Flag 0 is
                    // Base64.DEFAULT.
                    builder.extras = if (base64 == null) null else Base64.decode(base64, 0)
                    result.add(builder.build())
                }
                return result
            }
            19 -> {
                input as Cursor
                val encoding = SqliteEventStore.encoding
                // Only the row count is read and the cursor is not moved, so an empty result gives
                // false.
                return input.count > 0
            }
        }

        // Concatenates the blob column of every row into one array.
        val cursor = input as Cursor
        val encoding = SqliteEventStore.encoding
        // Two passes are needed because the total size is known only after every row is read.
        val chunks = ArrayList<ByteArray>()
        var total = 0
        while (cursor.moveToNext()) {
            val blob = cursor.getBlob(0)
            chunks.add(blob)
            total += blob.size
        }
        // For example, blobs of 3 and 5 bytes give an 8-byte array, with the second blob copied at
        // offset 3. An empty cursor gives an empty array.
        val bytes = ByteArray(total)
        var offset = 0
        for (i in 0 until chunks.size) {
            val chunk = chunks[i]
            System.arraycopy(chunk, 0, bytes, offset, chunk.size)
            offset += chunk.size
        }
        return bytes
    }

    /**
     * Values 0 and 1 delegate to a registrar, and every other value builds a DefaultUserAgent.
     */
    override fun create(container: ComponentContainer): Any? {
        return when (c) {
            0 ->
                AbtRegistrar.a(container)
            1 ->
                FirebaseMessagingRegistrar.a(container)

            else -> {
                val versions = container.setOf(LibraryVersion::class.java)
                // Double-checked creation: the second read inside the lock makes two racing
                // callers share one registry instead of each storing its own.
                var registry = VersionRegistry.instance
                if (registry == null) {
                    synchronized(VersionRegistry::class.java) {
                        registry = VersionRegistry.instance
                        if (registry == null) {
                            registry = VersionRegistry()
                            VersionRegistry.instance = registry
                        }
                    }
                }
                DefaultUserAgent(versions, registry)
            }
        }
    }

    /**
     * Every value of c takes the same call, so c does not change the result here.
     */
    override fun a(uri: Uri?, map: MutableMap<String, List<String>>?): Array<com.applovin.exoplayer2.e.h_2> {
        return when (c) {
            3 ->
                b0_2.a(this, uri, map)
            4 ->
                b0_2.a(this, uri, map)

            else ->
                b0_2.a(this, uri, map)
        }
    }

    override fun createExtractors(): Array<com.applovin.exoplayer2.e.h_2> {
        return when (c) {
            3 ->
                com.applovin.exoplayer2.e.e.d_2.i()
            4 ->
                com.applovin.exoplayer2.e.g.g_2.g()

            else ->
                com.applovin.exoplayer2.e.i.c_2.b()
        }
    }

    override fun extract(context: Context): String {
        val applicationInfo: ApplicationInfo? = context.applicationInfo
        // ApplicationInfo.minSdkVersion exists only from API 24. Older devices, or a missing
        // applicationInfo, give an empty string.
        return if (applicationInfo != null && Build.VERSION.SDK_INT >= 24)
            applicationInfo.minSdkVersion.toString()
        else
            ""
    }

    /**
     * 22 delegates to parseEntry, and any other value reads a thread object that needs name,
     * importance and frames.
     */
    @Throws(IOException::class)
    override fun parse(reader: JsonReader): Any? {
        return when (c) {
            22 ->
                ReportJsonTransform.parseEntry(reader)

            else -> {
                val encoder = ReportJsonTransform.encoder
                reader.beginObject()
                var name: String? = null
                var importance: Int? = null
                var frames: ImmutableList<Any?>? = null
                while (reader.hasNext()) {
                    val key = reader.nextName()
                    // Unknown keys are skipped, so extra fields in the JSON do not stop parsing.
                    when (key) {
                        "frames" -> {
                            val list = ArrayList<Any?>()
                            // The whole frames array is consumed, endArray included, before the
                            // next key is read.
                            reader.beginArray()
                            while (reader.hasNext()) {
                                list.add(ReportJsonTransform.parseFrame(reader))
                            }
                            reader.endArray()
                            frames = ImmutableList(list)
                        }
                        "name" -> {
                            name = reader.nextString()
                            if (name == null) {
                                throw NullPointerException("Null name")
                            }
                        }
                        "importance" ->
                            importance = reader.nextInt()
                        else ->
                            reader.skipValue()
                    }
                }
                reader.endObject()
                // Each absent field is appended to the message, so a JSON with only name fails
                // with "Missing required properties: importance frames".
                var missing = if (name == null) " name" else ""
                if (importance == null) {
                    missing = missing + " importance"
                }
                if (frames == null) {
                    missing = android.support.v4.media.b.y(missing, " frames")
                }
                if (!missing.isEmpty()) {
                    throw IllegalStateException("Missing required properties:" + missing)
                }
                // importance cannot be null here because the check above throws first.
                ThreadInfo(name, importance!!.toInt(), frames)
            }
        }
    }

    override fun getInterpolation(progress: Float): Float {
        return Transition.b(progress)
    }

    /**
     * Disabling does nothing for 11 and for the default branch. Only an enabled flag starts work
     * there.
     */
    override fun h(enabled: Boolean) {
        when (c) {
            10 ->
                FacebookSdk.b(
                    enabled
                )
            11 -> {
                if (enabled) {
                    val autoLogger = AutoLogger.INSTANCE
                    // Any Throwable from starting is passed to CrashShield instead of reaching the
                    // caller.
                    if (!CrashShield.isDisabled(AutoLogger::class.java)) {
                        try {
                            // The started flag is set before start() runs.
                            AutoLogger.started.set(true)
                            AutoLogger.start()
                        } catch (e: Throwable) {
                            CrashShield.handleThrowable(AutoLogger::class.java, e)
                        }
                    }
                }
            }

            else ->
                if (enabled) {
                    // Install and check happen under one lock, so only one CrashHandler is ever
                    // stored. Later calls only log a warning. The previous default handler is
                    // handed to the new one.
                    synchronized(CrashHandler.LOCK) {
                        if (FacebookSdk.getAutoLogAppEventsEnabled()) {
                            // The upload runs on every enabling call, even when a handler is
                            // already installed.
                            CrashHandler.Uploader.upload()
                        }
                        if (CrashHandler.instance != null) {
                            Log.w("e4.b", "Already enabled!")
                        } else {
                            val defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
                            val handler = CrashHandler(defaultUncaughtExceptionHandler)
                            CrashHandler.instance = handler
                            Thread.setDefaultUncaughtExceptionHandler(handler)
                        }
                    }
                    val featureManager = com.facebook.internal.l_2.a
                    if (com.facebook.internal.l_2.c(com.facebook.internal.l_2.b.CrashShield)) {
                        InstrumentManager.enabled = true
                        if (FacebookSdk.getAutoLogAppEventsEnabled() && !g0_2.x()) {
                            val reportDir = ReportUtils.getReportDir()
                            // A missing directory, or a null listing, gives no files and so no
                            // requests.
                            val files: Array<File> = if (reportDir == null) {
                                arrayOf()
                            } else {
                                reportDir.listFiles(ReportFileFilter(0)) ?: arrayOf()
                            }
                            val requests = ArrayList<GraphRequest>()
                            for (reportFile in files) {
                                val report = InstrumentReport(reportFile)
                                // Only valid reports are sent. A JSONException drops that report
                                // without stopping the loop.
                                if (report.isValid()) {
                                    val json = JSONObject()
                                    try {
                                        json.put("crash_shield", report.toString())
                                        val graphTag = GraphRequest.j
                                        val path = String.format("%s/instruments", FacebookSdk.getApplicationId())
                                        requests.add(GraphRequest.c_2.h(null, path, json, RequestCallback(report, 2)))
                                    } catch (e: JSONException) {
                                    }
                                }
                            }
                            // A batch is built only when at least one request exists. It runs on
                            // the SDK executor, not the calling thread.
                            if (!requests.isEmpty()) {
                                val batch = RequestBatch(requests)
                                val graphTag = GraphRequest.j
                                h0_2.c(batch)
                                RequestAsyncTask(batch).executeOnExecutor(FacebookSdk.getExecutor())
                            }
                        }
                        // This flag is set whether or not any reports were uploaded.
                        CrashShield.enabled = true
                    }
                    val threadFeatureManager = com.facebook.internal.l_2.a
                    if (com.facebook.internal.l_2.c(com.facebook.internal.l_2.b.ThreadCheck)) {
                        val state = ThreadChecker.state
                    }
                }
        }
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
     * The value of c selects which type is rebuilt from the Bundle. Any value other than 1, 6, 7
     * and 8 uses the default.
     */
    override fun fromBundle(bundle: Bundle?): g_2 {
        return when (c) {
            1 ->
                an_2.a_2.b(bundle)
            6 ->
                com.applovin.exoplayer2.h.a.a_2.a_3.b(bundle)

            7 ->
                com.applovin.exoplayer2.i.a_2.b(bundle)

            8 ->
                com.applovin.exoplayer2.j.c_2.c_3.d(bundle)

            else ->
                o_2.b(bundle)
        }
    }

    override fun onImpressed(view: View?, drawingToBitmap: Any?) {
        ef_2.b(
            view, drawingToBitmap
        )
    }
}
