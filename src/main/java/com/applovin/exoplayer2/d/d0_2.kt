package com.applovin.exoplayer2.d

import app.license.AdvertisingIds
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.google.firebase.perf.session.PerfSession
import com.google.firebase.perf.session.SessionManager
import common.EmptyItems
import events.EventDispatcher
import app.util2.ForegroundServiceStarter
import listeners.Listener
import lists.ListHandler
import metrics.ApplicationProcessState
import metrics.SessionInfo
import metrics.SessionProto
import ondevice.AppInstallTracker
import ondevice.EventLogger
import safety.SafeGuard
import scheduling.ListenableTask
import scheduling.TaskExecutor
import app.tasks.MultiTaskRunnable
import tracing.TraceRecorder
import app.ui.theme.DialogHostActivity
/**
 * A multi-purpose runnable that dispatches work to specific handlers based on a task kind code.
 * Each task kind holds the required parameters in the [first], [second], and [third] slots.
 */
class d0_2(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val kind: Int
) : Runnable {

    /**
     * The meaning and types of first, second and third depend on kind, and each branch casts them
     * unchecked, so a mismatched pair fails here with ClassCastException rather than at
     * construction.
     */
    override fun run() {
        when (kind) {
            0 -> {
                g_2.a_2.a(
                    first as g_2.a_2,
                    second as g_2?,
                    third as Exception?
                )
            }
            1 -> {
                com.applovin.exoplayer2.m.n_2.a_2.c(
                    first as com.applovin.exoplayer2.m.n_2.a_2,
                    second as com.applovin.exoplayer2.v_2?,
                    third as com.applovin.exoplayer2.c.h_2?
                )
            }
            2 -> {
                // Send the install event once and remember when the ping happened
                val context = first as Context
                val namespace = second as String
                val applicationId = third as String
                if (!SafeGuard.isCrashing(AppInstallTracker::class.java)) {
                    try {
                        val sharedPreferences = context.getSharedPreferences(namespace, 0)
                        val pingKey = "pingForOnDevice$applicationId"
                        // A stored value of 0 means no ping has been recorded for this application
                        // id, so the install event goes out at most once per namespace and id.
                        if (sharedPreferences.getLong(pingKey, 0L) == 0L) {
                            if (!SafeGuard.isCrashing(EventLogger::class.java)) {
                                try {
                                    EventLogger.INSTANCE.sendEvent(
                                        EventLogger.EventType.MOBILE_APP_INSTALL,
                                        applicationId,
                                        EmptyItems.INSTANCE
                                    )
                                } catch (throwable: Throwable) {
                                    SafeGuard.handleThrowable(EventLogger::class.java, throwable)
                                }
                            }
                            // The timestamp is written even when the event send was skipped or
                            // threw, so a failed send is not retried on a later run.
                            val editor = sharedPreferences.edit()
                            editor.putLong(pingKey, System.currentTimeMillis())
                            editor.apply()
                        }
                    } catch (throwable: Throwable) {
                        // Any failure in the preference read or write is routed to SafeGuard
                        // instead of propagating out of run.
                        SafeGuard.handleThrowable(AppInstallTracker::class.java, throwable)
                    }
                }
            }
            3 -> {
                // Pass the event to every handler, telling each whether an earlier one handled it
                val dispatcher = first as EventDispatcher
                val context = second as Context
                val eventKey = third as String
                val handlers = dispatcher.handlers
                var anyHandled = false
                for (handler in handlers) {
                    // Every handler runs regardless of earlier results; the flag passed in only
                    // tells it whether some earlier handler already returned true.
                    val handled = (handler as EventDispatcher.Handler).handle(context, eventKey, anyHandled)
                    // Once true the flag stays true, so a later handler returning false cannot
                    // clear it.
                    anyHandled = anyHandled || handled
                }
            }
            4 -> {
                // Wrap the runnable and run it on the executor
                val executor = first as TaskExecutor
                val runnable = second as Runnable
                val callback = third as ListenableTask.Callback
                // The callback is passed to the wrapper rather than invoked here, so it is up to
                // the wrapper when it fires relative to the runnable.
                val wrapper = MultiTaskRunnable(
                    20,
                    runnable,
                    callback
                )
                executor.backgroundExecutor.execute(wrapper)
            }
            5 -> {
                SessionManager.b(
                    first as SessionManager,
                    second as Context?,
                    third as PerfSession?
                )
            }
            6 -> {
                // Build a message holding the session info and hand it to the recorder
                val recorder = first as TraceRecorder
                val sessionInfo = second as SessionInfo
                val processState = third as ApplicationProcessState
                val builder = SessionProto.newBuilder()
                // The builder is prepared for mutation before the session info is set directly on
                // its instance.
                builder.copyOnWrite()
                SessionProto.setSessionInfo(builder.instance, sessionInfo)
                recorder.dispatch(builder, processState)
            }
            7 -> {
                // Show dialog in DialogHostActivity
                val activity = first as DialogHostActivity
                val dialog = second as DialogFragment
                val tag = third as String
                // The tag is passed to the fragment manager so the dialog can be looked up by it
                // later.
                dialog.show(activity.supportFragmentManager, tag)
            }
            8 -> {
                // Start foreground service with callback
                val starter = first as ForegroundServiceStarter
                val intent = second as Intent
                val callback = third as ForegroundServiceStarter.ResultCallback

                val context = starter.context
                ForegroundServiceStarter.LOG.debug("==> doStartForegroundService, enter bind service action")

                try {
                    val serviceConnection =
                        ForegroundServiceStarter.ForegroundServiceConnection(
                            context,
                            intent,
                            ForegroundServiceStarter.ResultCallbackAdapter(callback)
                        )
                    // Binding with BIND_AUTO_CREATE creates the service if it is not running; the
                    // connection object receives the result through the adapter.
                    context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
                } catch (exception: Exception) {
                    ForegroundServiceStarter.LOG.error(null, exception)
                    // If binding throws, the service is started directly as a foreground service
                    // and the callback is told it succeeded without waiting for a connection.
                    ContextCompat.startForegroundService(context, intent)
                    callback.onResult(true)
                }
            }
            9 -> {
                // Advertising id callback
                val callback = first as AdvertisingIds.Callback
                callback.onResult(
                    second as String?,
                    third as String?
                )
            }
            else -> {
                // Default: list handler
                val handler = first as ListHandler
                val items = second as List<*>
                val callback = third as Listener
                // Items are prepared before they are shown, and the same listener is handed to
                // showItems.
                handler.prepareItems()
                handler.showItems(items, callback)
            }
        }
    }
}
