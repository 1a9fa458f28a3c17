package com.applovin.exoplayer2.b

import ads.config.AdConfig
import android.os.Bundle
import android.os.SystemClock
import com.adtiny.core.AdManager
import com.facebook.FacebookSdk
import com.alsato.boost.main.ui.activity.BackToFrontLandingActivity
import com.alsato.boost.main.ui.activity.LandingActivity
import app.config.PrefsManager
import safety.SafeGuard
import sessiontracking.SessionInfo
import sessiontracking.SessionTimeoutTask
import sessiontracking.SessionTracker
import util.AppUtils
import java.util.concurrent.TimeUnit

/**
 * Runnable whose behaviour is picked by kind; target holds the object the chosen branch casts it
 * back to, so kind and target must be set to matching types or run() throws ClassCastException.
 */
class c0_2 : Runnable {
    @JvmField
    val kind: Int

    @JvmField
    val startTime: Long

    @JvmField
    val target: Any?

    constructor(startTime: Long, activityName: String) {
        kind = 1
        this.startTime = startTime
        target = activityName
    }

    constructor(target: Any?, startTime: Long, kind: Int) {
        this.kind = kind
        this.target = target
        this.startTime = startTime
    }

    override fun run() {
        when (kind) {
            0 -> {
                val runnable = target as g_2.a_2
                val startRunTime = startTime
                g_2.a_2.c(runnable, startRunTime)
            }
            1 -> {
                val startTime = this.startTime
                val activityName = target as String
                // A session is created lazily here, so the lines below can rely on currentSession
                // being set.
                if (SessionTracker.currentSession == null) {
                    SessionTracker.currentSession = SessionInfo(startTime, null)
                }
                val simpleName = SessionTracker.currentSession
                simpleName?.lastEventTime = startTime
                // Only when no activity is in the foreground is a flush scheduled; the delay is
                // the app settings value in seconds, or 60 seconds when no settings are cached.
                if (SessionTracker.foregroundActivityCount.get() <= 0) {
                    val flushRunnable = SessionTimeoutTask(startTime, activityName)
                    // The scheduled future is replaced under the lock so another thread cannot
                    // swap scheduledFlush at the same moment.
                    synchronized(SessionTracker.lock) {
                        val origin = SessionTracker.executor
                        val appSettings =
                            com.facebook.internal.r_2.b(FacebookSdk.getApplicationId())
                        SessionTracker.scheduledFlush = origin.schedule(
                            flushRunnable,
                            if (appSettings == null) 60L else appSettings.b.toLong(),
                            TimeUnit.SECONDS
                        )
                    }
                }
                val lastActivityResumed = SessionTracker.lastResumeTime
                var timeSpentInSeconds = 0L
                // A zero resume time means no resume was recorded, so no time is reported; for
                // example resume at 10000 and pause at 25500 give (25500 - 10000) / 1000 = 15
                // seconds, with the remainder dropped.
                if (lastActivityResumed > 0L) {
                    timeSpentInSeconds = (startTime - lastActivityResumed) / 1000
                }
                val applicationContext = FacebookSdk.getApplicationContext()
                val applicationId = FacebookSdk.getApplicationId()
                val fetchAppSettings = com.facebook.internal.r_2.f(
                    applicationId,
                    false
                )
                // The event is sent only when the fetched settings allow it and at least one whole
                // second passed; stays under a second round to zero and are skipped.
                if (fetchAppSettings != null && fetchAppSettings.e && timeSpentInSeconds > 0) {
                    val appEventsLogger = com.facebook.appevents.m_2(
                        applicationContext,
                        null as String?
                    )
                    val params = Bundle(1)
                    params.putCharSequence("fb_aa_time_spent_view_name", activityName)
                    if (FacebookSdk.getAutoLogAppEventsEnabled()) {
                        // A logger already marked as crashing is skipped, and any throwable from
                        // logging goes to SafeGuard instead of escaping the runnable.
                        if (!SafeGuard.isObjectCrashing(appEventsLogger)) {
                            try {
                                appEventsLogger.e(
                                    "fb_aa_time_spent_on_view",
                                    timeSpentInSeconds.toDouble(),
                                    params,
                                    false,
                                    SessionTracker.currentSessionId()
                                )
                            } catch (throwable: Throwable) {
                                SafeGuard.handleThrowable(appEventsLogger, throwable)
                            }
                        }
                    }
                }
                // The session is saved whether or not the event was logged, so the last event time
                // set above is kept.
                val startTimeLog = SessionTracker.currentSession
                startTimeLog?.save()
            }
            // Kind 2 runs off the main thread and polls every 200 ms until the activity finishes,
            // an app open ad is shown or the wait gives up.
            2 -> {
                val activity = target as BackToFrontLandingActivity
                val startTime = this.startTime
                while (!activity.isFinishing) {
                    val appOpenAdController = AdManager.getInstance().appOpenAdController
                    val needShow =
                        if (appOpenAdController != null) appOpenAdController.isLoaded() else false
                    // A loaded ad is still held back until the minimum duration from prefs (800 ms
                    // by default) has passed, so the landing screen stays up at least that long.
                    if (needShow) {
                        val elapsed = SystemClock.elapsedRealtime() - startTime
                        val prefsManager = PrefsManager.getInstance()
                        if (elapsed < prefsManager.getLong(
                                prefsManager.buildKey("ads", "LoadAppOpenAdMinDuration"),
                                800L
                            )
                        ) {
                            AppUtils.sleepQuietly(200L)
                            continue
                        } else {
                            // The flag is set before posting so the activity knows the ad path was
                            // taken; UI work goes through the handler because this loop is not on
                            // the main thread.
                            activity.isBackToFrontShown = true
                            activity.handler.post { activity.showAppOpenAd() }
                            break
                        }
                    } else {
                        // With no ad loaded, waiting stops once the load timeout from AdConfig has
                        // passed from startTime, and the ad is skipped.
                        if (SystemClock.elapsedRealtime() - startTime < AdConfig.getLoadAppOpenAdDuration()) {
                            AppUtils.sleepQuietly(200L)
                            continue
                        } else {
                            activity.handler.post { activity.skipAppOpenAd() }
                            break
                        }
                    }
                }
            }
            else -> {
                val activity = target as LandingActivity
                val startTime = this.startTime
                while (!activity.isFinishing) {
                    val appOpenAdController = AdManager.getInstance().appOpenAdController
                    val needShow =
                        if (appOpenAdController != null) appOpenAdController.isLoaded() else false
                    if (needShow) {
                        val elapsed = SystemClock.elapsedRealtime() - startTime
                        val prefsManager = PrefsManager.getInstance()
                        if (elapsed < prefsManager.getLong(
                                prefsManager.buildKey("ads", "LoadAppOpenAdMinDuration"),
                                800L
                            )
                        ) {
                            AppUtils.sleepQuietly(200L)
                            continue
                        } else {
                            activity.isAdFinished = true
                            activity.runOnUiThread { activity.showAppOpenAd() }
                            break
                        }
                    } else {
                        if (SystemClock.elapsedRealtime() - startTime < AdConfig.getLoadAppOpenAdDuration()) {
                            AppUtils.sleepQuietly(200L)
                            continue
                        } else {
                            activity.runOnUiThread { activity.skipAppOpenAd() }
                            break
                        }
                    }
                }
            }
        }
    }
}
