package com.applovin.exoplayer2.d

import app.license.AdvertisingIds
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.util2.ForegroundServiceStarter
import app.util2.ResultCallbackAdapter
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
            0, 1 -> {
                // Dispatched ExoPlayer-internal renderer events; that player is not part of this
                // app, so there is nothing to do.
            }
            2 -> {
                // Sent the Facebook SDK's one-time on-device install ping; that SDK is not part of
                // this app, so there is nothing to do.
            }
            3, 4 -> {
                // No code in the app posts these kinds any more (an event dispatch to registered
                // handlers, and a task wrapped for a background executor), and the dispatcher,
                // executor and task types they used are not part of the app: nothing to do.
            }
            5, 6 -> {
                // Updated Firebase Performance sessions and traces, SDK internals with no public
                // equivalent in the stand-in; nothing to do.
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
                            ResultCallbackAdapter(callback)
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
                // Advertising id callback: the id and the profile id reached the listener
                val callback = first as AdvertisingIds.FetchListener
                callback.onSuccess(
                    second as String,
                    third as String?
                )
            }
            else -> {
                // No code in the app posts this kind any more (a list handler preparing and then
                // showing items), and its handler and listener types are not part of the app:
                // nothing to do.
            }
        }
    }
}
